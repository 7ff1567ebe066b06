/*
 * Turns a comma-separated list of fixture category names into a bit mask by OR-ing one bit per
 * known name; unknown names add nothing, so "BIT_PLAYER, BIT_OBSTACLE" gives 6.
 */
package id.mainno.snakeadventure.utilities;

public class FixtureBitUtility {
    public static short getBitType(String types) {
        String[] splitTypes = types.split(",");
        short bitTypes = 0;
        for(String splitType : splitTypes) {
            // Trimming lets names written with a space after the comma still match.
            splitType = splitType.trim();

            if(splitType.equals("BIT_PLAYER")) {
                bitTypes = (short) (bitTypes | 2);
            } else if(splitType.equals("BIT_GROUND")) {
                bitTypes = (short) (bitTypes | 1);
            } else if(splitType.equals("BIT_OBSTACLE")) {
                bitTypes = (short) (bitTypes | 4);
            }
        }
        return bitTypes;
    }
}
