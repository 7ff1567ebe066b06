/*
 * A standalone program that rewrites one map file in place, adding a fixed properties block to
 * object elements so they get category and mask bit values. It reads the whole file, resolved
 * against the working directory, into a buffer line by line, then overwrites the same file with
 * the result. Opening the writer empties the file, so all reading must finish first.
 */
package id.mainno.snakeadventure.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class StaticBodiesUtility {



    static final String mapName = "maps/maps/2-14-foreground.tmx";
    /**
     * Block inserted after each matched object start tag; the mask names are written as text and
     * only later turned into bits by whatever reads the map.
     */
    static final String property = "<properties>\n" +
            "    <property name=\"categoryBits\" value=\"BIT_GROUND\"/>\n" +
            "    <property name=\"maskBits\" value=\"BIT_ROCKET,BIT_ROCKET_FOOT,BIT_ROCKET_BODY,BIT_ROCKET_HIT_CONSTRAINT,BIT_OBSTACLE\"/>\n" +
            "   </properties>";

    public static void main(String[] args) {
        String fullPathMapName = System.getProperty("user.dir") + "/android/assets/" + mapName;
        File file = new File(fullPathMapName);
        try{
            FileReader fileReader = new FileReader(file);
            BufferedReader br = new BufferedReader(fileReader);

            String line;
            StringBuffer sb = new StringBuffer();


            while((line = br.readLine()) != null) {
                // Any line containing "name", including an object element with a name attribute,
                // is copied unchanged before the object checks run.
                if(line.contains("name")) {
                    sb.append(line + "\n");
                } else if(line.matches("\\s*<object\\s.+(/>)$")) {
                    // self-closing object: open it, add the properties and close it explicitly
                    sb.append(line.replaceAll("(/>)$", ">") + "\n");
                    sb.append(property);
                    sb.append("\n");
                    sb.append("</object>\n");
                } else if(line.matches("\\s*<object\\s.+(>)$")) {
                    sb.append(line + "\n");
                    sb.append(property);
                    sb.append("\n");
                } else {
                    sb.append(line + "\n");
                }
            }
            // The reader is closed before the writer opens the same file and truncates it.
            fileReader.close();
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(sb.toString());
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
