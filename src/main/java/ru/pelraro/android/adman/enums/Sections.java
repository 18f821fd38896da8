/*
 * Classifies slot ids by prefix into standard, showcase or fullscreen sections.
 */
package ru.pelraro.android.adman.enums;

import java.util.ArrayList;
import java.util.List;

public abstract class Sections {

    public static String STANDARD = "standard";
    public static String SHOWCASE = "showcase";
    public static String FULLSCREEN = "fullscreen";
    private static String[] types = new String[] {STANDARD, SHOWCASE, FULLSCREEN};

    public static String getSectionType(String slotId) {
        
        for (String type : types) {
            
            // Prefixes are tried in array order; "showcase_top" gives "showcase", while
            // "top_showcase" finds the match at index 4 and gives null. slotId must not be null.
            if (slotId.indexOf(type) == 0)
                return type;
        }
        return null;
    }
    
    public static ArrayList<String> getSectionTypes(List<String> slotIds) {
        
        ArrayList<String> list = new ArrayList<String>();
        
        for (String slotId : slotIds) {
            String type = getSectionType(slotId);
            if (type != null && !list.contains(type))
                list.add(type);
        }
        
        // When no slot id is recognised, including an empty list, all three sections are returned
        // in their declared order.
        if (list.isEmpty())
            for (String type : types) {
                list.add(type);
            }
        
        return list;
    }

    public static String[] getTypes() {
        
        return types.clone();
    }
}
