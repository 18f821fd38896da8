/*
 * Creates a section model for a slot id by its prefix, passing the slot id and index to the
 * matching section class; "fullscreen_main" with index 2 gives a FullscreenSection.
 */
package ru.pelraro.android.adman.factories;

import ru.pelraro.android.adman.enums.Sections;
import ru.pelraro.android.adman.models.sections.FullscreenSection;
import ru.pelraro.android.adman.models.sections.Section;
import ru.pelraro.android.adman.models.sections.ShowcaseSection;
import ru.pelraro.android.adman.models.sections.StandardSection;

/**
 * Factory class for sections
 * 
 */
public class SectionsFactory {

    public static Section getSection(String slotId, int index) {

        String type = Sections.getSectionType(slotId);

        if (type != null) {
            if (type.equals(Sections.STANDARD)) {
                return new StandardSection(slotId, index);
            }
            
            if (type.equals(Sections.SHOWCASE)) {
                return new ShowcaseSection(slotId, index);
            }
            
            if (type.equals(Sections.FULLSCREEN)) {
                return new FullscreenSection(slotId, index);
            }
        }

        // Reached when the slot id starts with no known section name, so the caller receives null.
        return null;
    }
}
