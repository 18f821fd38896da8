/*
 * Lookup tables that turn positions in the ServiceAction and AdFormat enums into dense case
 * numbers starting at 1 for switch statements. Both arrays are filled once in the static
 * initializer and then only read. A slot left at 0 matches no case. Each store sits in its own
 * try, so a failing assignment skips only that slot.
 */
package com.ixrerel;

final class AdFormatSwitchMap {

    /**
     * Sized to the ServiceAction constant count but filled at fixed index positions rather than
     * through ordinal() lookups, so its meaning depends on ServiceAction's declared order.
     */
    static final int[] actionSwitchMap = new int[ServiceAction.values().length];
    static final int[] $SwitchMap$com$ixrerel$AdFormat;

    static {
        try {
            // Example: the ServiceAction at position 3 becomes case 1, and the one at position 0
            // becomes case 4.
            actionSwitchMap[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[0] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[1] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[9] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[11] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[7] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[8] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            actionSwitchMap[12] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            // Index 13 is the highest position written, so ServiceAction needs at least 14
            // constants for this block to finish.
            actionSwitchMap[13] = 13;
        } catch (NoSuchFieldError e) {}
        // This table looks up each ordinal(), so it stays correct if AdFormat constants are
        // reordered; the 11 listed constants get cases 1 to 11 in this order.
        $SwitchMap$com$ixrerel$AdFormat = new int[AdFormat.values().length];
        try {
            // If a constant named here no longer exists, NoSuchFieldError leaves its slot at 0 and
            // the remaining entries still fill.
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Standard.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Square.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Fullscreen.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Alert.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Recommendation.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.SimilarApp.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Link.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Sdk.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Notification.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Widget.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ixrerel$AdFormat[AdFormat.Any.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
    }
    
}
