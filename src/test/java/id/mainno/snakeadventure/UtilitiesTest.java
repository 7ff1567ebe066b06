package id.mainno.snakeadventure;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;

import id.mainno.snakeadventure.managers.WorldManager;
import id.mainno.snakeadventure.utilities.GridUtility;
import id.mainno.snakeadventure.utilities.StaticBodiesUtility;
import id.mainno.snakeadventure.utilities.TileNormalizationUtility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The two command-line tools, each run through its main on a file made here, then the grid helper
 * and the physics body pools.
 */
public class UtilitiesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void tileNormalizationExtrudesEdgePixelsAcrossTheSeams() throws Exception {
        // Three 8-px tiles: red | 2 clear, green, 2 clear | blue.
        int red = 0xffff0000, green = 0xff00ff00, blue = 0xff0000ff;
        BufferedImage tiles = new BufferedImage(24, 8, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 8; y++) {
                tiles.setRGB(x, y, x < 8 ? red : x >= 10 && x < 14 ? green : x >= 16 ? blue : 0);
            }
        }
        File png = dir.newFile("tiles.png");
        ImageIO.write(tiles, "png", png);

        TileNormalizationUtility.main(new String[]{png.getPath(), "8", "2"});

        BufferedImage result = ImageIO.read(new File(dir.getRoot(), "tiles-extrude-result.png"));
        int[] expected = {red, red, red, green, green, green, green, blue, blue, blue};
        for (int x = 7; x < 17; x++) {
            assertEquals("x " + x, expected[x - 7], result.getRGB(x, 4));
        }

        // a bare file name is read from and written to the working directory
        File bare = new File("tiles-bare.png"), bareResult = new File("tiles-bare-extrude-result.png");
        try {
            ImageIO.write(tiles, "png", bare);
            TileNormalizationUtility.main(new String[]{bare.getName(), "8", "2"});
            assertEquals(red, ImageIO.read(bareResult).getRGB(9, 4));
        } finally {
            bare.delete();
            bareResult.delete();
        }
    }

    @Test
    public void staticBodiesAddsCollisionBitsToEachObjectOfTheMap() throws Exception {
        File map = new File(dir.getRoot(), "android/assets/maps/maps/2-14-foreground.tmx");
        map.getParentFile().mkdirs();
        Files.write(map.toPath(), String.join("\n",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                "<map version=\"1.2\" orientation=\"orthogonal\" width=\"4\" height=\"4\" tilewidth=\"16\" tileheight=\"16\">",
                " <objectgroup id=\"1\" name=\"staticBodies\">",
                "  <object id=\"1\" x=\"0\" y=\"0\" width=\"16\" height=\"16\"/>",
                "  <object id=\"2\" x=\"16\" y=\"0\">",
                "   <polygon points=\"0,0 16,0 16,16\"/>",
                "  </object>",
                " </objectgroup>",
                "</map>").getBytes("UTF-8"));

        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.getRoot().getPath());
        try {
            StaticBodiesUtility.main(new String[0]);
        } finally {
            System.setProperty("user.dir", userDir);
        }

        NodeList objects = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(map)
                .getElementsByTagName("object");
        assertEquals(2, objects.getLength());
        for (int i = 0; i < objects.getLength(); i++) {
            NodeList properties = ((Element) objects.item(i)).getElementsByTagName("property");
            assertEquals(2, properties.getLength());
            assertEquals("categoryBits", ((Element) properties.item(0)).getAttribute("name"));
            assertEquals("BIT_GROUND", ((Element) properties.item(0)).getAttribute("value"));
            assertEquals("maskBits", ((Element) properties.item(1)).getAttribute("name"));
        }
    }

    @Test
    public void aPointInsideACellFallsInThatCell() {
        assertEquals(10, GridUtility.coordinateToGrid(10, 0, 24));
    }

    @Test
    public void aReturnedBodyHasNoFixturesLeftWhenItIsTakenAgain() {
        World world = WorldManager.instance().getWorld();
        CircleShape shape = new CircleShape();
        shape.setRadius(1);
        for (BodyDef.BodyType type : new BodyDef.BodyType[]{BodyDef.BodyType.StaticBody, BodyDef.BodyType.DynamicBody}) {
            BodyDef def = new BodyDef();
            def.type = type;
            Body body = world.createBody(def);
            for (int i = 0; i < 3; i++) body.createFixture(shape, 1);
            Body taken;
            if (type == BodyDef.BodyType.StaticBody) {
                WorldManager.instance().returnStaticBody(body);
                taken = WorldManager.instance().takeStaticBody();
            } else {
                WorldManager.instance().returnDynamicBody(body);
                taken = WorldManager.instance().takeDynamicBody();
            }
            assertEquals(body, taken);
            assertEquals(0, taken.getFixtureList().size);
        }
        shape.dispose();
    }
}
