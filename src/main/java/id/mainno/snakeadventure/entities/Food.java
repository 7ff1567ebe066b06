/*
 * A food item that sits on one grid cell and shows a random picture from the set for game.mode:
 * fruits for 1, animals for 2, fish for 3. setPosition picks a new picture, stores the cell and
 * centres the sprite in it. update does nothing, so the food stays put until it is moved again.
 */
package id.mainno.snakeadventure.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.managers.AssetsManager;

import java.util.Random;

public class Food extends BaseEntity {
    public String[] fruitsName = {"alpukat", "apple", "banana", "grape", "orange", "strowberry"};
    public String[] animalsName = {"lizard", "mouse"};
    public String[] fishsName = {"fish0", "fish1", "fish2", "fish3"};
    Random random;
    public TextureAtlas fruitsAtlas;
    public TextureAtlas animalAtlas;
    public TextureAtlas theme3;
    public Sprite food;
    public int row = 0;
    public int col = 0;
    public boolean eaten = false;
    public boolean isPup = false;
    public boolean isMedicine = false;

    public Food(final Game game) {
        super(game);
        eaten = false;
        isPup = false;
        isMedicine = false;

        random = new Random();

        fruitsAtlas = AssetsManager.instance(game).asset().get("graphics/game/fruits.atlas", TextureAtlas.class);
        animalAtlas = AssetsManager.instance(game).asset().get("graphics/game/animal.atlas", TextureAtlas.class);
        theme3 = AssetsManager.instance(game).asset().get("graphics/game/theme3.atlas", TextureAtlas.class);

        // The sprite takes its size from the first fruit region. Later setRegion calls swap only
        // the texture area, so that size is kept.
        food = new Sprite(fruitsAtlas.findRegion(fruitsName[0]));
        setFruit();
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void draw() {
        food.draw(this.game.batch);
    }

    public void setFruit() {
        // Clears eaten on every new pick. Any other mode leaves the current picture unchanged.
        eaten = false;
        if (game.mode == 1) {
            int fruitIndex = random.nextInt(fruitsName.length);
            food.setRegion(fruitsAtlas.findRegion(fruitsName[fruitIndex]));
        } else if (game.mode == 2) {
            int fruitIndex = random.nextInt(animalsName.length);
            food.setRegion(animalAtlas.findRegion(animalsName[fruitIndex]));
        } else if (game.mode == 3) {
            int fruitIndex = random.nextInt(fishsName.length);
            food.setRegion(theme3.findRegion(fishsName[fruitIndex]));
        }
    }

    public void setPosition(int row, int col) {
        setFruit();
        this.row = row;
        this.col = col;
        // x comes from col and y from row, each centred in its cell. For example, with a grid size
        // of 40 and a 30-wide sprite, col 2 gives x = 80 + 5 = 85.
        food.setPosition(this.col * Constants.GRID_SIZE + (Constants.GRID_SIZE - food.getWidth()) / 2f, this.row * Constants.GRID_SIZE + (Constants.GRID_SIZE - food.getHeight()) / 2f);
    }
}
