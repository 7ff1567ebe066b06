/*
 * Builds a modal message popup on a HUD stage: a translucent full-screen layer that swallows
 * input, plus a group holding a centered panel, a wrapped message label and one or two buttons.
 * Everything is created hidden in the constructor, and show and hide toggle the layer and group
 * together. A button click plays the click sound, vibrates when an Android bridge exists, and
 * reports positiveId or negativeId to the ButtonClickedListener, which decides whether to hide the
 * popup. The font name must already be loaded in AssetsManager.
 */
package id.mainno.snakeadventure.actors;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.listeners.ButtonClickedListener;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.SessionManager;

public class GeneralPopup {
    public Stage hud;
    public Game game;
    private Image layer;
    public Group group;

    public String message;
    public String positiveId;
    public String negativeId;
    public String font;
    public ButtonClickedListener buttonClickedListener;
    private Label text;

    Sound soundClick;

    public GeneralPopup(Game game, Stage hud, ButtonClickedListener buttonClickedListener, String font, String message, String positiveId, String negativeId) {
        this.game = game;
        this.hud = hud;
        this.buttonClickedListener = buttonClickedListener;
        this.message = message;
        this.positiveId = positiveId;
        this.negativeId = negativeId;
        this.font = font;

        soundClick = AssetsManager.instance(game).asset().get("sounds/click.mp3", Sound.class);

        generate();
    }

    private void generate() {
        // A 32x32 half-transparent black pixmap, stretched to the viewport's world size, dims the
        // screen. The pixmap is disposed once the texture has been built from it.
        Pixmap pixmap = new Pixmap(32, 32, Pixmap.Format.RGBA8888);
        pixmap.setColor(0f, 0f, 0f, 0.5f);
        pixmap.fillRectangle(0, 0, 32, 32);
        layer = new Image(new Texture(pixmap));
        layer.setPosition(0, 0);
        layer.setSize(hud.getViewport().getWorldWidth(), hud.getViewport().getWorldHeight());
        layer.setVisible(false);
        pixmap.dispose();

        // swallows clicks so nothing behind the popup reacts
        layer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

            }
        });

        // The layer is added before the group, so the group draws above it and gets touches first.
        hud.addActor(layer);

        group = new Group();
        group.setVisible(false);
        hud.addActor(group);

        Image panel = new Image(AssetsManager.instance(this.game).asset().get("graphics/panel-settings.png", Texture.class));
        panel.setPosition((hud.getViewport().getWorldWidth() / 2) - (panel.getWidth() / 2), (hud.getViewport().getWorldHeight() / 2) - (panel.getHeight() / 2));

        group.addActor(panel);

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(this.game).asset().get("graphics/btn-text-up.png", Texture.class)));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(this.game).asset().get("graphics/btn-text-down.png", Texture.class)));

        // The label text comes from game.getString; 2 is the label shift between the up and down
        // states.
        final CustomTextButton buttonPositive = new CustomTextButton(game, buttonStyle,game.getString("ok"), Color.BLACK, 2);
        buttonPositive.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());
                if (GeneralPopup.this.game.androidBridgeUtility != null) {
                    GeneralPopup.this.game.androidBridgeUtility.vibrate();
                }
                buttonClickedListener.clicked(positiveId);
            }
        });

        group.addActor(buttonPositive);

        // negativeId must be non-null. An empty string gives a single OK button centered on the
        // panel.
        if (negativeId.isEmpty()) {
            buttonPositive.setPosition((panel.getX() + (panel.getWidth() / 2) - (buttonPositive.getWidth() / 2)), panel.getY() + 15);
        } else {
            final CustomTextButton buttonNegative = new CustomTextButton(game, buttonStyle,game.getString("cancel"), Color.BLACK, 2);
            buttonNegative.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    soundClick.play(SessionManager.instance().getSound());
                    if (GeneralPopup.this.game.androidBridgeUtility != null) {
                        GeneralPopup.this.game.androidBridgeUtility.vibrate();
                    }
                    buttonClickedListener.clicked(negativeId);
                }
            });

            group.addActor(buttonNegative);

            // With two buttons, each sits 5 units from the panel's center line, OK on the right
            // and Cancel on the left, both 15 units above the panel's bottom.
            buttonPositive.setPosition((panel.getX() + (panel.getWidth() / 2) + 5), panel.getY() + 15);
            buttonNegative.setPosition((panel.getX() + (panel.getWidth() / 2) - 5 - buttonNegative.getWidth()), panel.getY() + 15);

        }

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = AssetsManager.instance(this.game).asset().get(font, BitmapFont.class);
        labelStyle.fontColor = Color.WHITE;

        text = new Label(message, labelStyle);
        text.setWrap(true);
        text.setAlignment(Align.center);

        Table table = new Table();
        // The table fills the panel above the buttons, inset 3 units from the left edge. For a
        // 300x200 panel with 40-high buttons, it is 294 wide and 147 high, starting at panel y +
        // 50.
        table.setWidth(panel.getWidth() - 6);
        table.setHeight(panel.getHeight() - 3 - 10 - buttonPositive.getHeight());
        table.align(Align.center);
        table.setPosition(panel.getX() + 3, panel.getY() + 5 + buttonPositive.getHeight() + 5);
        // The label is 5 units smaller than the table in each dimension, so wrapped text stays
        // inside the panel.
        table.add(text).width(table.getWidth() - 5).height(table.getHeight() - 5).expand();

        group.addActor(table);
    }

    public void show() {
        layer.setVisible(true);
        group.setVisible(true);
    }

    public void hide() {
        layer.setVisible(false);
        group.setVisible(false);
    }

    /**
     * Changes only the label; the message field keeps its constructor value.
     */
    public void setText(String text) {
        this.text.setText(text);
    }
}
