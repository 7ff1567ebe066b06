/*
 * A libGDX Button that draws its text in two identical labels, one raised by deep and one lowered
 * by it, and shows only one label at a time. draw re-centers both labels every frame. It keeps the
 * last pressed state in mPressed so the labels swap only when a press or release happens.
 */
package id.mainno.snakeadventure.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.managers.AssetsManager;

public class CustomTextButton extends Button {

    public String mText;
    private boolean mPressed = false;
    public Label labelUp;
    public Label labelDown;
    float deep;
    boolean initDone = false;

    public CustomTextButton(Game game, ButtonStyle buttonStyle, String text, Color color, float deep) {
        super(buttonStyle);

        mText = text;
        this.deep = deep;

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = AssetsManager.instance(game).asset().get("font10.ttf", BitmapFont.class);
        labelStyle.fontColor = color;
        labelUp = new Label(text, labelStyle);
        labelDown = new Label(text, labelStyle);
        // The lowered label starts hidden, so the raised label shows while the button is up.
        labelDown.setVisible(false);
        add(labelUp, labelDown);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (!initDone) {
            initDone = true;
        }

        // Both offsets use labelUp's height. With deep 2, a 60-high button and a 20-high label,
        // the up label sits at y 22 and the down label at 18.
        labelUp.setY((getHeight() / 2f) - (labelUp.getHeight() / 2) + deep);
        labelDown.setY((getHeight() / 2f) - (labelUp.getHeight() / 2) - deep);

        if (this.isVisible()) {
            labelUp.setX((getWidth() / 2f) - (labelUp.getPrefWidth() / 2));
            labelDown.setX((getWidth() / 2f) - (labelDown.getPrefWidth() / 2));

            // Reacts only to changes in isPressed, so visibility is set once per press or release
            // rather than every frame.
            if (this.isPressed() && !mPressed) {
                Gdx.app.log("", "presse");
                mPressed = true;

                labelDown.setVisible(true);
                labelUp.setVisible(false);
            } else if (!this.isPressed() && mPressed) {
                Gdx.app.log("", "release");
                mPressed = false;

                labelDown.setVisible(false);
                labelUp.setVisible(true);
            }
        }
    }
}
