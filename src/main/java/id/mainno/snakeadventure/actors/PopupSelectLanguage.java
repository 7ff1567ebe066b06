/*
 * Builds a modal language picker on a HUD stage: a dimming, input-swallowing layer and a group
 * holding a panel, a title image, a scrollable list of flag, name and checkbox rows, and an OK
 * button. Rows come from game.config.getSupportedLang(), sorted so the device's local language
 * goes first, and the first row is labelled as the default. selectLang keeps one row selected
 * through selectedIndex and swaps the checkbox drawables. OK calls setLang, which hides the popup
 * and saves a forced language in SessionManager only when the choice changes, then calls
 * game.applyLanguageChanges.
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import id.mainno.snakeadventure.Game;
import id.mainno.snakeadventure.listeners.ButtonClickedListener;
import id.mainno.snakeadventure.managers.AssetsManager;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.models.LangCode;

import java.util.Arrays;
import java.util.Comparator;

public class PopupSelectLanguage {
    public Stage hud;
    public Game game;
    private Image layer;
    public Group group;
    private int selectedIndex = 0;
    private boolean[] selectionStatus;
    private Button[] selectionButtons;
    private TextureRegionDrawable checked, unChecked;
    private LangCode[] langCodes;
    public ButtonClickedListener buttonClickedListener;

    Sound soundClick;

    public PopupSelectLanguage(Game game, Stage hud, ButtonClickedListener buttonClickedListener) {
        this.game = game;
        this.hud = hud;
        this.buttonClickedListener = buttonClickedListener;
        soundClick = AssetsManager.instance(game).asset().get("sounds/click.mp3", Sound.class);

        generate();
    }

    private void generate() {
        // The same half-transparent full-screen dimming layer as the other popups; its empty click
        // listener absorbs taps.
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

        hud.addActor(layer);

        group = new Group();
        group.setVisible(false);
        hud.addActor(group);

        Image panel = new Image(AssetsManager.instance(game).asset().get("graphics/panel-language-selection.png", Texture.class));
        panel.setPosition((hud.getViewport().getWorldWidth() / 2) - (panel.getWidth() / 2), (hud.getViewport().getWorldHeight() / 2) - (panel.getHeight() / 2));
        group.addActor(panel);

        // The title and OK images go through getTranslatedAsset, so they follow the current
        // language.
        Image textLogo = new Image(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/text-language.png"), Texture.class));
        textLogo.setPosition((hud.getViewport().getWorldWidth() / 2) - (textLogo.getWidth() / 2), (panel.getY() + panel.getHeight() - 10 - textLogo.getHeight()));
        group.addActor(textLogo);

        Button button = new Button(new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-ok-up.png"), Texture.class))),
                new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get(game.getTranslatedAsset("graphics/texts/btn-ok-down.png"), Texture.class))));
        button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                soundClick.play(SessionManager.instance().getSound());
                if (PopupSelectLanguage.this.game.androidBridgeUtility != null) {
                    PopupSelectLanguage.this.game.androidBridgeUtility.vibrate();
                }
                setLang();
            }
        });
        button.setPosition((hud.getViewport().getWorldWidth() / 2) - (button.getWidth() / 2), panel.getY() + 10);
        group.addActor(button);

        Table table = new Table();

        langCodes = game.config.getSupportedLang();
        selectionButtons = new Button[langCodes.length];
        selectionStatus = new boolean[langCodes.length];

        // Display local lang first
        Arrays.sort(langCodes, new Comparator<LangCode>() {
            @Override
            public int compare(LangCode o1, LangCode o2) {
                if (o1.getLang().equalsIgnoreCase(game.localLang)) {
                    return -1;
                }

                return 1;
            }
        });

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = AssetsManager.instance(game).asset().get("font10.ttf", BitmapFont.class);
        labelStyle.fontColor = Color.WHITE;

        checked = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-checked.png", Texture.class)));
        unChecked = new TextureRegionDrawable(new TextureRegion(AssetsManager.instance(game).asset().get("graphics/btn-unchecked.png", Texture.class)));

        // Allows 122 units per language, so three languages make a 366-high table inside the
        // scroll pane.
        float height = langCodes.length * 122f;

        table.setSize(panel.getWidth(), height);
        table.setPosition(panel.getX(), panel.getY());

        for (int i = 0; i < langCodes.length; i++) {
            Image image = new Image(AssetsManager.instance(game).asset().get("graphics/flags-" + langCodes[i].getLang() + ".png", Texture.class));
            Label text = new Label(langCodes[i].getName(), labelStyle);

            final int index = i;
            // This constructor gives each button its own style, so changing one row's up and down
            // drawables leaves the other rows unchanged.
            Button buttonSelect = new Button(unChecked, unChecked);
            buttonSelect.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    selectLang(index);
                    soundClick.play(SessionManager.instance().getSound());
                    if (PopupSelectLanguage.this.game.androidBridgeUtility != null) {
                        PopupSelectLanguage.this.game.androidBridgeUtility.vibrate();
                    }
                }
            });

            // With no forced language saved, row 0 starts checked. Otherwise the row whose code
            // matches the saved one does, compared ignoring case.
            String lang = SessionManager.instance().getForcedSelectedLang();

            if (i == 0) {
                text.setText(text.getText() + " - " + game.getString("default"));

                if (lang == null || lang.isEmpty()) {
                    buttonSelect.getStyle().up = checked;
                    buttonSelect.getStyle().down = checked;

                    selectedIndex = 0;
                }
            }

            if (lang != null && !lang.isEmpty() && lang.equalsIgnoreCase(langCodes[i].getLang())) {
                buttonSelect.getStyle().up = checked;
                buttonSelect.getStyle().down = checked;

                selectedIndex = i;
            }

            selectionButtons[i] = buttonSelect;
            // selectionStatus starts all false, even for the pre-checked row, so the first tap on
            // any row still runs selectLang's update.
            selectionStatus[i] = false;

            // Each language takes two table rows: the 120x85 flag beside its checkbox, then the
            // name beneath them.
            table.add(image).size(125 - 5, 90 - 5).expandX().center();
            table.add(buttonSelect).padLeft(5).padRight(15).center();
            table.row();
            table.add(text).expandX().center().padTop(5).padBottom(20);
            table.row();
        }

        ScrollPane scrollPane = new ScrollPane(table);
        // The scroll area fills the panel between the OK button and the title, with 10-unit gaps.
        // A 400-high panel with a 50-high title and a 60-high button gives 400-10-10-50-10-60-10 =
        // 250.
        scrollPane.setSize(panel.getWidth(), panel.getHeight() - 10 - 10 - textLogo.getHeight() - 10 - button.getHeight() - 10);
        scrollPane.setPosition(panel.getX(), button.getY() + button.getHeight() + 10);

        group.addActor(scrollPane);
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
     * Ignores a tap on the row already marked in selectionStatus. Otherwise it checks that row and
     * unchecks every other one, so exactly one row stays checked.
     */
    private void selectLang(int index) {
        if (!selectionStatus[index]) {
            for (int i = 0; i < langCodes.length; i++) {
                if (i == index) {
                    selectionStatus[i] = true;
                    selectionButtons[i].getStyle().up = checked;
                    selectionButtons[i].getStyle().down = checked;
                } else {
                    selectionStatus[i] = false;
                    selectionButtons[i].getStyle().up = unChecked;
                    selectionButtons[i].getStyle().down = unChecked;
                }
            }

            selectedIndex = index;
        }
    }

    private void setLang() {
        hide();

        // A change is saved in two cases only: nothing is forced yet and a row above 0 is chosen,
        // or a forced language exists and the chosen row's code differs from it, ignoring case.
        // Choosing row 0 with nothing forced, or the already forced language, just closes the
        // popup. Choosing row 0 while another language is forced stores row 0's code rather than
        // clearing the setting.
        String selectedLang = SessionManager.instance().getForcedSelectedLang();

        if ((selectedLang != null && !selectedLang.isEmpty()) || selectedIndex != 0) {
            if ((selectedLang == null || selectedLang.isEmpty()) && selectedIndex != 0) {
                SessionManager.instance().setForcedSelectedLang(langCodes[selectedIndex].getLang());
                game.applyLanguageChanges();
            } else if (selectedLang != null && !selectedLang.isEmpty() && !selectedLang.equalsIgnoreCase(langCodes[selectedIndex].getLang())) {
                SessionManager.instance().setForcedSelectedLang(langCodes[selectedIndex].getLang());
                game.applyLanguageChanges();
            }
        }
    }
}
