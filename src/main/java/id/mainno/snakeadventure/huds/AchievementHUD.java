/*
 * Builds the achievements screen as a scene2d stage: a background scaled to cover the screen, a
 * translated title, a dark scrollable panel listing each achievement, and an OK button that
 * returns to the home screen. The constructor creates every actor once, taking textures, fonts and
 * the click sound from the shared asset manager, which must already hold them. After that, the
 * owner calls update to advance actors and render to draw them each frame, and forwards window
 * resizes. The layout is built from the bottom up: the button fixes the panel's lower edge, and
 * the scroll indicators and list are placed relative to that panel.
 */
package id.mainno.snakeadventure.huds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import id.mainno.snakeadventure.Constants;
import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.baseObjects.BaseHUD;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.managers.SessionManager;

public class AchievementHUD extends BaseHUD {
    public Game game;
    public ExtendViewport viewport;
    public Stage hud;
    Sound soundClick;

    public AchievementHUD(Game game){
        this.game = game;

        // The sound is fetched once here, so the click listener can play it without another
        // lookup.
        soundClick = AssetsManager.instance(game).asset().get("sounds/click.mp3", Sound.class);

        viewport = new ExtendViewport(Constants.WORLD_WIDTH, Constants.WORLD_HEIGHT);
        // Passing true centers the camera, so world coordinates start at the bottom-left corner of
        // the visible area.
        viewport.update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
        hud = new Stage(viewport,this.game.batch);

        Image background = new Image(AssetsManager.instance(game).asset().get("graphics/home-background.png", Texture.class));
        float width = viewport.getWorldWidth();
        // Scales the background to cover the whole world area while keeping its aspect ratio. For
        // example, a 100x200 image in a 480x800 world first gets width 480 and height 960. Since
        // 960 is not below 800, that size is kept, and the image is centered at y = 400 - 480 =
        // -80, cropping 80 units at the top and bottom.
        float height = width * background.getHeight() / background.getWidth();
        // If matching the width leaves the image too short, it is fitted to the height instead, so
        // the width grows past the world width.
        if(height < viewport.getWorldHeight()){
            height = viewport.getWorldHeight();
            width = height * background.getWidth() / background.getHeight();
        }
        background.setWidth(width);
        background.setHeight(height);
        background.setPosition(
                viewport.getWorldWidth()/2  - width / 2,
                viewport.getWorldHeight()/2 - height / 2);
        hud.addActor(background);

        Label.LabelStyle font = new Label.LabelStyle();
        font.font = AssetsManager.instance(game).asset().get("font20.ttf");
        font.fontColor = com.badlogic.gdx.graphics.Color.BLACK;
        Label label = new Label(game.getString("achievement"), font);
        // The label is centered using its preferred width, and its bottom edge is placed 50 units
        // below the top of the world.
        label.setPosition(
            viewport.getWorldWidth() / 2 - label.getWidth()/2,
            viewport.getWorldHeight() - 50
        );
        hud.addActor(label);

        Button backButton = new Button(
            new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(
                    game.getTranslatedAsset("graphics/texts/btn-ok-up.png"), Texture.class
            ))),
            new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(
                    game.getTranslatedAsset("graphics/texts/btn-ok-down.png"), Texture.class
            )))
        );
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                // Switches screens first, then plays the click at the volume stored in the
                // session. The vibration only runs when a platform bridge has been supplied.
                ScreenManager.instance().setScreen("homeScreen", false);
                soundClick.play(SessionManager.instance().getSound());
                if(AchievementHUD.this.game.androidBridgeUtility != null){
                    AchievementHUD.this.game.androidBridgeUtility.vibrate();
                }
            }
        });
        backButton.setPosition(viewport.getWorldWidth() / 2 - backButton.getWidth() / 2, 20);
        hud.addActor(backButton);

        // A solid 80%-opaque black texture is stretched to form the panel behind the list.
        Pixmap pixmap = new Pixmap(32,32, Pixmap.Format.RGBA8888);
        pixmap.setColor(0f,0f,0f,0.8f);
        pixmap.fillRectangle(0,0,32,32);
        Image languageImage = new Image(new Texture(pixmap));
        languageImage.setSize(
            (hud.getViewport().getWorldWidth() - 20),
            (hud.getViewport().getWorldHeight()) - 50 - 20 - backButton.getHeight() - 20 - 20
        );
        languageImage.setPosition(
                10,
                backButton.getY() + backButton.getHeight() + 20
        );
        // The Texture has already been built from the pixmap, so the pixmap can be released here.
        pixmap.dispose();
        hud.addActor(languageImage);

        int padding = 5;
        Image indicatorUpImage = new Image(AssetsManager.instance(game).asset().get("graphics/scroll-indicator-up.png", Texture.class));
        Image indicatorDownImage = new Image(AssetsManager.instance(game).asset().get("graphics/scroll-indicator-down.png", Texture.class));
        // The arrows sit 5 units above and below the panel. Both are centered using the up arrow's
        // width.
        indicatorUpImage.setPosition(
            (viewport.getWorldWidth() / 2) - indicatorUpImage.getWidth() / 2,
            languageImage.getY() + languageImage.getHeight() + padding
        );
        indicatorDownImage.setPosition(
            (viewport.getWorldWidth() / 2) - indicatorUpImage.getWidth() / 2,
            languageImage.getY() - indicatorDownImage.getHeight() - padding
        );
        hud.addActor(indicatorUpImage);
        hud.addActor(indicatorDownImage);

        Label.LabelStyle font2 = new Label.LabelStyle();
        font2.font = AssetsManager.instance(game).asset().get("font10.ttf");
        font2.fontColor = com.badlogic.gdx.graphics.Color.YELLOW;

        Label.LabelStyle font3 = new Label.LabelStyle();
        font3.font = AssetsManager.instance(game).asset().get("font10.ttf");
        font3.fontColor = com.badlogic.gdx.graphics.Color.WHITE;

        // white pixmap used for the separator line between achievements
        Pixmap separatorPixmap = new Pixmap(10,10, Pixmap.Format.RGBA8888);
        separatorPixmap.setColor(1f,1f,1f,1f);
        separatorPixmap.fillRectangle(0,0,10,10);

        Table table = new Table();
        table.setWidth(languageImage.getWidth());
        // Each achievement adds two rows: one with the text block and badge, and one with a
        // separator.
        for(int i = 0; i < game.achievements.length; i++){
            String imagePath = game.achievements[i].isEligible() ? "graphics/achievement-eligible.png" : "graphics/achievement-not-eligible.png";
            Image badgeImage = new Image(AssetsManager.instance(game).asset().get(imagePath, Texture.class));

            Table itemTable = new Table();
            itemTable.setWidth(languageImage.getWidth());

            Label achievementNameLabel = new Label(game.achievements[i].getName(), font2);
            // The description comes from the string table under the key "acv_" followed by the
            // achievement id.
            Label achievementDescLabel = new Label(game.getString("acv_" + game.achievements[i].getId()), font3);
            achievementDescLabel.setWrap(true);

            itemTable.add(achievementNameLabel).expandX().center();
            itemTable.row();
            itemTable.add(achievementDescLabel)
                    .expandX()
                    .left()
                    .width(languageImage.getWidth() - 20 - badgeImage.getWidth() - padding*2)
                .padLeft(padding*2);
            itemTable.row();

            table.add(itemTable).expandX();
            table.add(badgeImage).size(badgeImage.getWidth(),badgeImage.getHeight()).padLeft(5).padRight(5);
            table.row();
            table.add(new Image(new Texture(separatorPixmap)))
                    .width(languageImage.getWidth() - 20)
                    .height(5f)
                    .center()
                    .padTop(5f)
                    .padBottom(10f)
                    .colspan(2);

            table.row();
        }
        // Every separator texture has been created inside the loop, so the shared pixmap is no
        // longer needed.
        separatorPixmap.dispose();
        table.setPosition(
            languageImage.getX(),
            languageImage.getY()
        );


        ScrollPane scrollPane = new ScrollPane(table);
        // The scroll pane is inset 10 units from the panel's top and bottom, so the list never
        // touches its edges.
        scrollPane.setSize(
            languageImage.getWidth(),
            languageImage.getHeight() - 20
        );
        scrollPane.setPosition(
            languageImage.getX(),
            languageImage.getY() + 10
        );
        hud.addActor(scrollPane);
    }

    @Override
    public void render(float delta){
        hud.draw();
    }

    @Override
    public void update(float delta){
        // The stage must act before each draw so that input and actions are processed. The owner
        // is expected to call update before render.
        hud.act(delta);
    }

    @Override
    public void resize(int w, int h) {
        // Re-centering the camera keeps the bottom-left origin that the constructor's layout
        // relies on.
        viewport.update(w,h,true);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void reset() {

    }
}
