/*
 * Converts map objects into Box2D shapes and measures their extents, using a fixed factor of 100
 * between map units and physics units. getShape picks the rectangle, polygon or polyline builder
 * from the object's type; the bound helpers read vertices back and report in map units; the
 * normalize helpers move shapes so their bounds start at zero or centre on zero. The helpers that
 * read shape vertices share one static scratch vector, so they are not meant to run from several
 * threads at once. Shapes built here are new native Box2D objects that the caller should dispose.
 */
package id.mainno.snakeadventure.utilities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;

public class TMXUtility {
    public static final String tag = "TmxUtil";
    /**
     * Scratch vector that getVertex writes into, reused by getBound, getBounds and
     * normalizePolygonShape to avoid allocating per vertex.
     */
    public static final Vector2 vector2ref = new Vector2();

    public static Shape getShape(MapObject mapObject) {
        // Uses raw vertices and keeps rectangles centred on the body origin.
        return getShape(mapObject,false, false);
    }

    public static Shape getShape(MapObject mapObject, boolean transform, boolean centerOrigin) {

        if(mapObject instanceof RectangleMapObject) {
            return getRectangle(mapObject, centerOrigin);
        }
        else if(mapObject instanceof PolygonMapObject) {
            return getPolygon(mapObject, transform);
        }
        else if(mapObject instanceof PolylineMapObject) {
            return getPolyline(mapObject, transform);
        }
        // Any other object type, such as an ellipse, gives null, so callers have to check before
        // creating a fixture.
        return null;
    }

    public static PolygonShape getRectangle(MapObject mapObject, boolean centerOrigin) {
        PolygonShape polygonShape = new PolygonShape();
        Rectangle rectangle = ((RectangleMapObject) mapObject).getRectangle();
        // Half-extents in physics units: a 64 by 32 rectangle gives 0.32 and 0.16; the rectangle's
        // x and y are not used, only its size.
        Vector2 size = new Vector2((rectangle.getWidth() / 2) / 100f, (rectangle.getHeight() / 2) / 100f);
        if(centerOrigin) {
            // The half-size is also passed as the box centre, so a 64 wide rectangle spans 0 to
            // 0.64 instead of -0.32 to 0.32.
            polygonShape.setAsBox(size.x, size.y, size, 0);
        } else {
            polygonShape.setAsBox(size.x, size.y);
        }
        return polygonShape;
    }

    public static PolygonShape getPolygon(MapObject mapObject, boolean transform) {
        PolygonShape polygon = new PolygonShape();
        float[] vertices;
        // Transformed vertices include the polygon's position, rotation and scale; raw vertices
        // are relative to its own origin.
        if(transform) vertices = ((PolygonMapObject) mapObject).getPolygon().getTransformedVertices();
        else vertices = ((PolygonMapObject) mapObject).getPolygon().getVertices();
        float[] worldVertices = new float[vertices.length];

        for(int i=0; i < vertices.length; i++) {
            worldVertices[i] = vertices[i] / 100f;
        }

        polygon.set(worldVertices);
        return polygon;
    }

    public static ChainShape getPolyline(MapObject mapObject, boolean transform) {
        ChainShape polyline = new ChainShape();
        float[] vertices;
        if(transform) vertices = ((PolylineMapObject) mapObject).getPolyline().getTransformedVertices();
        else vertices = ((PolylineMapObject) mapObject).getPolyline().getVertices();
        // The flat x,y array is packed into vectors, so eight floats become four points.
        Vector2[] worldVertices = new Vector2[vertices.length / 2];

        for(int i=0; i < vertices.length / 2; i++) {
            worldVertices[i] = new Vector2();
            worldVertices[i].x = vertices[i*2] / 100f;
            worldVertices[i].y = vertices[i*2+1] / 100f;
        }

        // createChain builds an open chain, so the first and last points are not joined.
        polyline.createChain(worldVertices);
        return polyline;
    }

    public static float[] getBound(PolygonShape shape) {
        float[] bounds = new float[6]; // top, right, bottom, left, width, height
        // Seeding from vertex 0 keeps the result right for shapes lying wholly at negative
        // coordinates; a shape with no vertices returns all zeros.
        float top = 0, right = 0, bottom = 0, left = 0, width = 0, height = 0;

        if(shape.getVertexCount() > 0){
            shape.getVertex(0,vector2ref);
            top = vector2ref.y;
            right = vector2ref.x;
            bottom= vector2ref.y;
            left= vector2ref.x;
        }


        for(int i=0; i < shape.getVertexCount(); i++) {
            shape.getVertex(i,vector2ref);
            if(vector2ref.y > top) top = vector2ref.y;
            if(vector2ref.x > right) right = vector2ref.x;
            if(vector2ref.y < bottom) bottom = vector2ref.y;
            if(vector2ref.x < left) left = vector2ref.x;
        }

        width = Math.abs(right - left);
        height = Math.abs(top - bottom);

        // Values go back to map units, so vertices with x from -0.2 to 0.3 give left -20, right 30
        // and width 50.
        bounds[0] = top * 100f;
        bounds[1] = right * 100f;
        bounds[2] = bottom * 100f;
        bounds[3] = left * 100f;
        bounds[4] = width * 100f;
        bounds[5] = height * 100f;

        return bounds;
    }

    public static float[] getBounds(Array<PolygonShape> polygonShapes) {
        float[] bounds = new float[6]; // top, right, bottom, left, width, height
        // Unlike getBound, this seeds with sentinels; an empty array leaves them, giving top
        // -1,000,000, bottom 1,000,000 and width and height 2,000,000 after scaling.
        float top = -10000, right = -10000, bottom = 10000, left = 10000, width = 0, height = 0;

        // The union covers every vertex of every shape, so the result encloses all of them.
        for(PolygonShape polygonShape : polygonShapes) {
            for(int i=0; i < polygonShape.getVertexCount(); i++) {
                polygonShape.getVertex(i,vector2ref);
                if(vector2ref.y > top) top = vector2ref.y;
                if(vector2ref.x > right) right = vector2ref.x;
                if(vector2ref.y < bottom) bottom = vector2ref.y;
                if(vector2ref.x < left) left = vector2ref.x;
            }
        }
        width = Math.abs(right - left);
        height = Math.abs(top - bottom);

        bounds[0] = top * 100f;
        bounds[1] = right * 100f;
        bounds[2] = bottom * 100f;
        bounds[3] = left * 100f;
        bounds[4] = width * 100f;
        bounds[5] = height * 100f;

        return bounds;
    }

    /**
     * Works in map units with no scaling, since it reads each polygon's bounding rectangle, which
     * includes the polygon's position.
     */
    public static float[] getMapObjectBounds(Array<PolygonMapObject> layerPolygonObjects) {
        float[] bounds = new float[6]; // top, right, bottom, left, width, height
        float top = -10000, right = -10000, bottom = 10000, left = 10000, width = 0, height = 0;

        for(PolygonMapObject polygonMapObject : layerPolygonObjects) {
            // Top and right come from each polygon's bounding rectangle's far corner, bottom and
            // left from its near corner.
            Rectangle rect = polygonMapObject.getPolygon().getBoundingRectangle();
            if(rect.y + rect.height > top) top = rect.y + rect.height;
            if(rect.x + rect.width > right) right = rect.x + rect.width;
            if(rect.y < bottom) bottom = rect.y;
            if(rect.x < left) left = rect.x;
        }
        width = Math.abs(right - left);
        height = Math.abs(top - bottom);

        // Unlike the two shape-based helpers, these values are not multiplied by 100.
        bounds[0] = top;
        bounds[1] = right;
        bounds[2] = bottom;
        bounds[3] = left;
        bounds[4] = width;
        bounds[5] = height;

        return bounds;
    }

    /**
     * Shifts a shape only on axes where its minimum is negative, so that minimum becomes zero; a
     * shape already at or above zero is left unchanged.
     */
    public static PolygonShape normalizePolygonShape(PolygonShape source) {
        float[] bounds = getBound(source);
        float[] vertices = new float[source.getVertexCount() * 2];
        for(int i=0; i < source.getVertexCount(); i++) {
            source.getVertex(i, vector2ref);
            vertices[i * 2] = vector2ref.x;
            vertices[i * 2 + 1] = vector2ref.y;
            // The map-unit bound is divided back by 100: a left bound of -20 becomes -0.2, so each
            // x gains 0.2.
            if(bounds[3] < 0) vertices[i * 2] = vector2ref.x - (bounds[3] / 100f);
            if(bounds[2] < 0) vertices[i * 2 + 1] = vector2ref.y - (bounds[2] / 100f);
        }

        // The same shape instance is changed in place and returned.
        source.set(vertices, 0, vertices.length);
        return source;
    }

    public static Array<PolygonShape> normalizeCompositeShape(Array<MapObject> source) {
        return normalizeCompositeShape(source, true);
    }

    /**
     * Two passes: the first finds one bounding box around every rectangle and polygon, the second
     * rebuilds each object as a polygon placed relative to that box, so the pieces keep their
     * layout within one body.
     */
    public static Array<PolygonShape> normalizeCompositeShape(Array<MapObject> source, boolean centerOrigin) {
        float totalWidth,totalHeight;
        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
        float minX=10000, maxX=-10000,minY=10000, maxY=-10000;
        float[] vertices;

        Array<PolygonShape> normalizedMapObjects = new Array<PolygonShape>();
        PolygonShape polygonShape;
        // Reused across rectangles; all four slots are refilled before each set call copies them
        // into the shape.
        Vector2[] worldVertices = new Vector2[4];
        for(MapObject mapObject : source) {
            if(mapObject instanceof RectangleMapObject) {
                x1 = ((RectangleMapObject) mapObject).getRectangle().x;
                y1 = ((RectangleMapObject) mapObject).getRectangle().y;
                x2 = ((RectangleMapObject) mapObject).getRectangle().x + ((RectangleMapObject) mapObject).getRectangle().width;
                y2 = ((RectangleMapObject) mapObject).getRectangle().y + ((RectangleMapObject) mapObject).getRectangle().height;
            } else if(mapObject instanceof PolygonMapObject){
                x1 = ((PolygonMapObject) mapObject).getPolygon().getBoundingRectangle().x;
                y1 = ((PolygonMapObject) mapObject).getPolygon().getBoundingRectangle().y;
                x2 = ((PolygonMapObject) mapObject).getPolygon().getBoundingRectangle().x + ((PolygonMapObject) mapObject).getPolygon().getBoundingRectangle().width;
                y2 = ((PolygonMapObject) mapObject).getPolygon().getBoundingRectangle().y + ((PolygonMapObject) mapObject).getPolygon().getBoundingRectangle().height;
            }
            if(x1 < minX) minX = x1;
            if(y1 < minY) minY = y1;
            if(x2 > maxX) maxX = x2;
            if(y2 > maxY) maxY = y2;
        }
        // Total size of the group, used to centre every piece on the group's middle.
        totalWidth = maxX - minX;
        totalHeight = maxY - minY;
        for(MapObject mapObject : source) {
            polygonShape = new PolygonShape();

            if(mapObject instanceof RectangleMapObject) {
                Rectangle rect = ((RectangleMapObject) mapObject).getRectangle();
                if(centerOrigin) {
                    worldVertices[0] = new Vector2();
                    // With objects spanning x 100 to 300, totalWidth is 200; a rectangle at x 150
                    // is placed at (150 - 100 - 100) / 100 = -0.5.
                    worldVertices[0].x = ((rect.x - minX) - (totalWidth / 2)) / 100f;
                    worldVertices[0].y = ((rect.y - minY) - (totalHeight / 2)) / 100f;

                    worldVertices[1] = new Vector2();
                    worldVertices[1].x = ((rect.x - minX) - (totalWidth / 2)) / 100f;
                    worldVertices[1].y = ((rect.y - minY) - (totalHeight / 2) + rect.height) / 100f;

                    worldVertices[2] = new Vector2();
                    worldVertices[2].x = ((rect.x - minX) - (totalWidth / 2) + rect.width) / 100f;
                    worldVertices[2].y = ((rect.y - minY) - (totalHeight / 2) + rect.height) / 100f;

                    worldVertices[3] = new Vector2();
                    worldVertices[3].x = ((rect.x - minX) - (totalWidth / 2) + rect.width) / 100f;
                    worldVertices[3].y = ((rect.y - minY) - (totalHeight / 2)) / 100f;
                } else {
                    // Without centring, the group's near corner lands on zero, so the same
                    // rectangle starts at 0.5.
                    worldVertices[0] = new Vector2();
                    worldVertices[0].x = (rect.x - minX) / 100f;
                    worldVertices[0].y = (rect.y - minY) / 100f;

                    worldVertices[1] = new Vector2();
                    worldVertices[1].x = (rect.x - minX) / 100f;
                    worldVertices[1].y = (rect.y - minY + rect.height) / 100f;

                    worldVertices[2] = new Vector2();
                    worldVertices[2].x = (rect.x - minX + rect.width) / 100f;
                    worldVertices[2].y = (rect.y - minY + rect.height) / 100f;

                    worldVertices[3] = new Vector2();
                    worldVertices[3].x = (rect.x - minX + rect.width) / 100f;
                    worldVertices[3].y = (rect.y - minY) / 100f;
                }
                polygonShape.set(worldVertices);

            } else if(mapObject instanceof PolygonMapObject) {

                // Transformed vertices are used so each polygon's position matches the bounding
                // box measured in the first pass.
                vertices = ((PolygonMapObject) mapObject).getPolygon().getTransformedVertices();
                float[] worldVertices2 = new float[vertices.length];
                for(int i=0; i < vertices.length / 2; i++) {
                    if(centerOrigin) {
                        worldVertices2[i * 2] = ((vertices[i * 2] - minX) - (totalWidth / 2)) / 100f;
                        worldVertices2[i * 2 + 1] = ((vertices[i * 2 + 1] - minY) - (totalHeight / 2)) / 100f;
                    } else {
                        worldVertices2[i * 2] = (vertices[i * 2] - minX) / 100f;
                        worldVertices2[i * 2 + 1] = (vertices[i * 2 + 1] - minY) / 100f;
                    }
                }

                polygonShape.set(worldVertices2);

            }
            normalizedMapObjects.add(polygonShape);
        }
        return normalizedMapObjects;

    }

    /**
     * Makes new polygon objects whose vertices are moved by the origin and scaled; origin (100,
     * 50) with scale 0.01 turns vertex (150, 70) into (0.5, 0.2).
     */
    public static Array<PolygonMapObject> changeOrigin(Array<PolygonMapObject> source, Vector2 origin, float scale) {
        Array<PolygonMapObject> changedOrigin = new Array<PolygonMapObject>();
        float[] vertices;
        for(PolygonMapObject polygonMapObject : source) {
            vertices = polygonMapObject.getPolygon().getTransformedVertices();
            float[] worldVertices = new float[vertices.length];
            for(int i=0; i < vertices.length / 2; i++) {
                worldVertices[i * 2] = (vertices[i * 2] - origin.x) * scale;
                worldVertices[i * 2 + 1] = (vertices[i * 2 + 1] - origin.y) * scale;
            }
            // The old position and rotation are baked into the vertices, so the new objects sit at
            // position zero.
            changedOrigin.add(new PolygonMapObject(worldVertices));
        }

        return changedOrigin;
    }

    public static TextureRegion getRegion() {
        return null;
    }
}
