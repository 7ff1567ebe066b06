/*
 * Fetches the player's leaderboard rank from a remote server and pushes it into SessionManager and
 * the Game. getRank builds a JSON body from SessionManager state and hands it to ConnectionWorker,
 * an AsyncTask that POSTs it over HTTPS on a background thread. onPostExecute stores the rank,
 * plus the server-assigned id and bucket for a new high score, then posts a Game callback to the
 * libGDX thread via Gdx.app.postRunnable. On failure the rank becomes "-" and
 * setRankConnectionFailed runs instead. A null response also shows a DialogOk, which needs context
 * to be an Activity.
 */
package id.mainno.snakeadventure;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.badlogic.gdx.Gdx;

import id.mainno.snakeadventure.managers.SessionManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RankManager {
    DialogOk dialogRankUnavailable;
    Game game;
    Context context;

    public RankManager(Context context, Game game) {
        this.context = context;
        this.game = game;
    }

    public void getRank() {
        // A zero high score skips the network entirely: the rank shows "-" and setRank still runs
        // so the UI refreshes.
        if(SessionManager.instance().getHighScore() == 0) {
            SessionManager.instance().setRank("-");
            Gdx.app.postRunnable(game::setRank);
        } else {
            JSONObject data = new JSONObject();

            try {
                // A new high score sends the full record so the server can store it, with an empty
                // name sent as "Player" and id and oldBucket taken from the last stored response.
                // Otherwise only the score is sent, as a lookup.
                if (SessionManager.instance().isNewHighScore()) {
                    String name = SessionManager.instance().getPlayerName();

                    if (name.isEmpty()) {
                        name = "Player";
                    }

                    data.put("newHighScore", true);
                    data.put("score", SessionManager.instance().getHighScore());
                    data.put("name", name);
                    data.put("id", SessionManager.instance().getPlayerId());
                    data.put("oldBucket", SessionManager.instance().getOldBucket());
                } else {

                    data.put("score", SessionManager.instance().getHighScore());
                }

                // Runs asynchronously, so getRank returns before any rank is known.
                new ConnectionWorker(game).execute(data.toString());

            } catch (JSONException e) {
                e.printStackTrace();
                SessionManager.instance().setRank("-");
                Gdx.app.postRunnable(game::setRankConnectionFailed);
            }
        }

    }

    class ConnectionWorker extends AsyncTask<String, Void, String> {
        Game game;

        public ConnectionWorker(Game game) {
            this.game = game;
        }

        protected String doInBackground(String... jsonBodies) {
            try {
                // The rank.server.url system property overrides the default endpoint.
                URL url = new URL(System.getProperty("rank.server.url", "https://api.rank-server.example/snake-adventure/index.php"));
                HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json");

                // The body is written and the streams closed before the response code is read;
                // only jsonBodies[0] is sent.
                OutputStream os = new BufferedOutputStream(con.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(jsonBodies[0]);

                writer.flush();
                writer.close();
                os.close();

                con.connect();

                // Only HTTP 200 counts as success. Any other status, or an IOException, returns
                // null, which onPostExecute treats as a connection failure. Response lines are
                // joined without newlines.
                if (con.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    String response = "";
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;

                    while ((line = in.readLine()) != null) {
                        response += line;
                    }

                    return response;
                } else {
                    return null;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the Android UI thread after doInBackground, so Game callbacks are still posted
         * to the libGDX thread.
         */
        protected void onPostExecute(String result) {
            if (result == null) {
                SessionManager.instance().setRank("-");
                Gdx.app.postRunnable(game::setRankConnectionFailed);
                createDialogRankUnavailable();
                // The cast requires context to be an Activity; a fresh dialog is built on each
                // failure.
                dialogRankUnavailable.show(((Activity) context).getFragmentManager(), "failed_get_rank");
            } else {
                try {
                    JSONObject responseData = new JSONObject(result);

                    // isNewHighScore is read again after the request. New-high-score responses
                    // must carry id, rank and bucket, and others only rank. A missing key throws
                    // JSONException and falls into the failure branch.
                    if (SessionManager.instance().isNewHighScore()) {
                        SessionManager.instance().setPlayerId(responseData.getInt("id"));
                        SessionManager.instance().setRank(responseData.getInt("rank") + "");
                        SessionManager.instance().setOldBucket(responseData.getInt("bucket"));
                        SessionManager.instance().setOldHighScore();
                    } else {
                        SessionManager.instance().setRank(responseData.getInt("rank") + "");
                    }

                    Gdx.app.postRunnable(game::setRank);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SessionManager.instance().setRank("-");
                    Gdx.app.postRunnable(game::setRankConnectionFailed);
                }
            }
        }
    }

    /**
     * Builds a new DialogOk holding the localized "unable to get rank" message.
     */
    private void createDialogRankUnavailable() {
        dialogRankUnavailable = new DialogOk();
        dialogRankUnavailable.setMessage(context.getString(R.string.unable_get_rank_information));
    }
}
