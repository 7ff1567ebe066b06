package id.mainno.snakeadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import id.mainno.rankserver.RankServer;
import id.mainno.snakeadventure.huds.HomeHUD;
import id.mainno.snakeadventure.managers.SessionManager;
import id.mainno.snakeadventure.screens.HomeScreen;
import id.mainno.snakeadventure.screens.ShareScreen;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The high score panel's rank through RankManager and the local RankServer, the player's name
 * prompt, and the share image (native graphics, so the name is really drawn).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankShareTest extends LauncherTestBase {

    private RankServer server;
    private HomeHUD hud;

    @Before
    public void startServer() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", RankServer.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", RankServer.PASSWORD);
        server = new RankServer(0);
        System.setProperty("rank.server.url", server.url());
        SessionManager.instance().updateFirstOpenGame(); // no language popup over the home buttons
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("rank.server.url");
    }

    private void seed(String name, int score) {
        server.answer("{\"newHighScore\":true,\"score\":" + score + ",\"name\":\"" + name + "\",\"id\":0,\"oldBucket\":0}");
    }

    /** Runs frames until the panel shows the rank (returned) or the retry button (null). */
    private String awaitRank() throws Exception {
        Label rank = field(hud, "labelRank");
        Actor retry = field(hud, "btnRetryConnection");
        long end = System.currentTimeMillis() + 20000;
        while (!rank.isVisible() && !retry.isVisible() && System.currentTimeMillis() < end) frame(0.016f);
        assertTrue("no answer", rank.isVisible() || retry.isVisible());
        return rank.isVisible() ? rank.getText().toString() : null;
    }

    private void answerNamePrompt(String name) throws Exception {
        DialogOkCancel dialog = (DialogOkCancel) launcher.getFragmentManager().findFragmentByTag("player_name");
        ((EditText) dialog.customView).setText(name);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        frame(0.016f);
    }

    private void assertRankDialogThenOk() throws Exception {
        DialogOk dialog = (DialogOk) launcher.getFragmentManager().findFragmentByTag("failed_get_rank");
        assertEquals(launcher.getString(R.string.unable_get_rank_information),
                ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString());
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        frame(0.016f);
    }

    @Test
    public void rankAmongOtherScoresThenAfterNewHighScoreSentOnceAsPlayer() throws Exception {
        seed("Ann", 100);
        seed("Bob", 40);
        seed("Cid", 10);
        SessionManager.instance().setScore(30);
        hud = waitFor(HomeScreen.class).hud;
        tap(field(hud, "btnHighScore"));
        answerNamePrompt("");
        assertEquals("3", awaitRank());
        int id = SessionManager.instance().getPlayerId();
        assertEquals("Player", server.names.get(id));
        assertFalse(SessionManager.instance().isNewHighScore());

        Group panel = field(hud, "highScore");
        tap(panel.getChildren().get(panel.getChildren().size - 2)); // OK closes the panel
        SessionManager.instance().setScore(50);
        tap(field(hud, "btnHighScore"));
        assertEquals("2", awaitRank());
        assertEquals(4, server.scores.size());
        assertEquals(50, (int) server.scores.get(id));
        assertEquals(id, SessionManager.instance().getPlayerId());
        assertFalse(SessionManager.instance().isNewHighScore());
    }

    @Test
    public void errorAnswerAndServerDownShowRetryAndDialog() throws Exception {
        SessionManager.instance().setScore(30);
        SessionManager.instance().setPlayerName("Ann");
        String url = server.url();
        System.setProperty("rank.server.url", url.replace("index.php", "missing.php")); // answers 404
        hud = waitFor(HomeScreen.class).hud;
        tap(field(hud, "btnHighScore"));
        assertNull(awaitRank());
        assertRankDialogThenOk();
        assertTrue(server.scores.isEmpty());

        server.stop();
        System.setProperty("rank.server.url", url);
        tap(field(hud, "btnRetryConnection"));
        assertNull(awaitRank());
        assertRankDialogThenOk();
        assertEquals("-", SessionManager.instance().getRank());
    }

    @Test
    public void shareAsksNameSendsPngOfTheShareScreenThenShowsHome() throws Exception {
        SessionManager.instance().setScore(30);
        SessionManager.instance().setOldHighScore();
        hud = waitFor(HomeScreen.class).hud;
        tap(field(hud, "btnHighScore"));
        assertEquals("1", awaitRank());
        Group panel = field(hud, "highScore");
        tap(panel.getChildren().peek()); // share
        answerNamePrompt("Ana");
        assertEquals("Ana", SessionManager.instance().getPlayerName());
        assertTrue(screen() instanceof ShareScreen);
        float[] band = game.getLabelNameArea();
        frames(10, 0.1f);

        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("id.mainno.snakeadventure.provider", uri.getAuthority());
        byte[] png;
        try (InputStream in = launcher.getContentResolver().openInputStream(uri)) {
            png = in.readAllBytes();
        }
        assertEquals("\u0089PNG", new String(png, 0, 4, StandardCharsets.ISO_8859_1));
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(WIDTH, image.getWidth());
        assertEquals(HEIGHT, image.getHeight());
        // The GL stand-in reads the screen as zeros: only the name is drawn, inside the band.
        int drawn = 0;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                if (image.getPixel(x, y) != 0) {
                    assertTrue("drawn outside the band at y " + y, y >= band[1] && y < band[1] + band[3]);
                    drawn++;
                }
            }
        }
        assertTrue(drawn > 0);

        assertTrue(screen() instanceof HomeScreen);
        hud = ((HomeScreen) screen()).hud;
        tap(field(hud, "btnPlay"));
        assertTrue(((Group) field(hud, "modeGroup")).isVisible());
    }
}
