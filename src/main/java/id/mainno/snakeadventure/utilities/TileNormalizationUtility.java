/*
 * Command-line tool that spreads the colour at the edge of each tile in a tileset PNG across the
 * transparent pixels at seams between tiles. It reads the image, fixes every vertical seam column
 * and then every horizontal seam row, and writes the result as a PNG beside the input. Arguments
 * are the path, the tile size and the extrude width.
 */
package id.mainno.snakeadventure.utilities;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TileNormalizationUtility {
	
	/**
	 * args[0] path to png file<br />
	 * example: "e:/assets/tiled-map.png"<br />
	 * 
	 * args[1] tile size in number<br />
	 * example: 32<br />
	 * 
	 * args[2] size for extrude<br />
	 * example: 2<br />
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String path = args[0];
		int tileSize = Integer.parseInt(args[1]);
		int extrudeSize = Integer.parseInt(args[2]);
		File file = new File(path);
		try {
			BufferedImage image = ImageIO.read(file);
			if (image == null)
				throw new IOException("not a readable image: " + path);
			// vertical
			for (int tile = 1; tile < image.getWidth() / tileSize; tile++)
				for (int y = 0; y < image.getHeight(); y++) {
					// Seams start at tile 1, so x is at least tileSize and x - 1 stays inside the
					// image; with tileSize 32 the seams are x = 32, 64, and so on.
					int x = tile * tileSize;
					int leftColorInt = image.getRGB(x - 1, y);
					int currentColorInt = image.getRGB(x, y);
					int rightColorInt = image.getRGB(x + 1, y);
					
					Color leftColor = new Color(leftColorInt, true);
					Color currentColor = new Color(currentColorInt, true);
					Color rightColor = new Color(rightColorInt, true);
					
					// With extrudeSize 2 at x = 32, if pixel 31 is opaque and pixels 32 and 33 are
					// transparent, pixels 32 and 33 take pixel 31's colour.
					if (currentColor.getAlpha() == 0 && leftColor.getAlpha() != 0 && rightColor.getAlpha() == 0) {
						for (int i = 0; i < extrudeSize; i++) {
							image.setRGB(x + i, y, leftColorInt);
						}
					}
					
					// Both alpha values were read before any write, so at most one branch runs;
					// here pixels 31 and 30 take pixel 32's colour.
					if (currentColor.getAlpha() != 0 && leftColor.getAlpha() == 0) {
						for (int i = 1; i <= extrudeSize; i++) {
							image.setRGB(x - i, y, currentColorInt);
						}
					}
				}
			
			// horizontal
			for (int tile = 1; tile < image.getHeight() / tileSize; tile++)
				for (int x = 0; x < image.getWidth(); x++) {
					// This pass reads the vertical pass's writes, so pixels extruded sideways can
					// be extruded up or down too.
					int y = tile * tileSize;
					int topColorInt = image.getRGB(x, y - 1);
					int currentColorInt = image.getRGB(x, y);
					int bottomColorInt = image.getRGB(x, y + 1);
					
					Color topColor = new Color(topColorInt, true);
					Color currentColor = new Color(currentColorInt, true);
					Color bottomColor = new Color(bottomColorInt, true);
					
					if (currentColor.getAlpha() == 0 && topColor.getAlpha() != 0 && bottomColor.getAlpha() == 0) {
						for (int i = 0; i < extrudeSize; i++) {
							image.setRGB(x, y + i, topColorInt);
						}
					}
					
					if (currentColor.getAlpha() != 0 && topColor.getAlpha() == 0) {
						for (int i = 1; i <= extrudeSize; i++) {
							image.setRGB(x, y - i, currentColorInt);
						}
					}
				}
			
			String fileName = file.getName();
			System.out.println(fileName);
			// Every dot is replaced, so "tiled-map.png" becomes "tiled-map-extrude-result.png",
			// written to the input's directory.
			fileName = fileName.replaceAll("\\.", "-extrude-result.");
			System.out.println(fileName);
			ImageIO.write(image, "png", new File(file.getAbsoluteFile().getParentFile(), fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
}
