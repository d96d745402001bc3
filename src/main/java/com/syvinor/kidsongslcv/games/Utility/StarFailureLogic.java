/*
 * Maps lifeLine and rewinds counts to a level 0, 1 or 2 for each difficulty.
 */
package com.syvinor.kidsongslcv.games.Utility;

public class StarFailureLogic {

    public static int starFailureLogicEasy(int lifeLine, int rewinds) {
        // For example, lifeLine 2 with 2 rewinds gives 2, and with 3 rewinds gives 1.
        int failureLevel = (lifeLine >= 2) ? ((rewinds < 3) ? 2 : 1) : ((lifeLine >= 1) ? 1 : 0);
        return failureLevel;
    }

    public static int starFailureLogicMedium(int lifeLine) {
        int failureLevel = (lifeLine > 3) ? 2 : ((lifeLine > 1) ? 1 : 0);
        return failureLevel;
    }

    public static int starFailureLogicHard(int lifeLine, int rewinds) {
        // For example, lifeLine 4 with 3 to 5 rewinds gives 1; any other rewinds count gives 2.
        int failureLevel = (lifeLine >= 4) ? ((rewinds < 3 || rewinds > 5) ? 2 : 1) : ((lifeLine >= 1) ? 1 : 0);
        return failureLevel;
    }

}
