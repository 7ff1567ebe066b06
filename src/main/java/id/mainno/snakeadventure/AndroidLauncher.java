/*
 * Hosts the libGDX Game on Android and acts as its platform bridge and ad-action listener.
 * onCreate builds the game view, then the rank, ad and billing helpers. Game calls in for
 * orientation, sharing, store pages, vibration, ranking and ads. Ad SDK and store results come
 * back through the listener methods. Anything that touches Game, ScreenManager or SessionManager
 * is posted to the render thread with postRunnable. Dialogs, bitmaps and activity starts run on
 * the UI thread through runOnUiThread.
 */
package id.mainno.snakeadventure;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.ScreenUtils;

import id.mainno.ads.AdmobBannerAd;
import id.mainno.ads.AdmobBannerAdListener;
import id.mainno.ads.AdmobInterstitialAd;
import id.mainno.ads.AdmobInterstitialAdListener;
import id.mainno.ads.AdmobRewardedAd;
import id.mainno.ads.AdmobRewardedAdListener;
import id.mainno.snakeadventure.interfaces.AndroidBridgeUtility;
import id.mainno.snakeadventure.listeners.LibgdxAdActionListener;
import id.mainno.snakeadventure.managers.ScreenManager;
import id.mainno.snakeadventure.managers.SessionManager;

import java.util.Collections;
import java.util.List;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

import store.billing.BillingService;

/**
 * The program's start on Android: hosts Game in a RelativeLayout, is its platform bridge and ad
 * listener, and relays ad callbacks to Game on the libGDX thread.
 */
public class AndroidLauncher extends AndroidApplication implements AndroidBridgeUtility, LibgdxAdActionListener,
        AdmobRewardedAdListener, AdmobInterstitialAdListener, AdmobBannerAdListener {

    /**
     * The unit names are passed as strings to the ad helpers in onCreate; the rewarded one is
     * registered under Constants.REWARDED_AD_ID, the key Game later uses to ask for status and to
     * open the ad.
     */
    private static final String BANNER_AD_UNIT_ID = "snake-adventure-banner";
    private static final String INTERSTITIAL_AD_UNIT_ID = "snake-adventure-interstitial";
    private static final String REWARDED_AD_UNIT_ID = "snake-adventure-rewarded";
    /**
     * Cooldown in seconds handed to registerRewardedAd; AdsTest expects the status to be
     * NOT_AVAILABLE right after a reward, so a second ad cannot open at once.
     */
    private static final int REWARDED_AD_INTERVAL = 60; // second

    Game game;
    RelativeLayout layout;
    RankManager rankManager;
    AdmobRewardedAd admobRewardedAd;
    AdmobInterstitialAd admobInterstitialAd;
    AdmobBannerAd admobBannerAd;
    BillingService billingService;
    /**
     * False until the first store query of this process; while false, onResume queries the store
     * whatever the last sync time is.
     */
    boolean purchaseChecked = false;
    /**
     * Set when the name dialog is first shown, so the dialog appears at most once per process even
     * if the player cancels or enters only spaces.
     */
    boolean playerNameAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice: once as the AndroidBridgeUtility Game calls for platform
        // work, and once as the LibgdxAdActionListener it calls for ads.
        game = new Game(this, this, BuildConfig.FLAVOR);
        layout = new RelativeLayout(this);
        // The game view is added to the layout first; AdmobBannerAd below receives the same
        // layout, so the banner sits beside the game view in one container (AdsTest checks the
        // banner's parent).
        layout.addView(initializeForView(game, new AndroidApplicationConfiguration()));
        setContentView(layout);

        rankManager = new RankManager(this, game);
        admobRewardedAd = new AdmobRewardedAd(this, this);
        admobRewardedAd.registerRewardedAd(Constants.REWARDED_AD_ID, REWARDED_AD_UNIT_ID, REWARDED_AD_INTERVAL);
        admobInterstitialAd = new AdmobInterstitialAd(this, this, INTERSTITIAL_AD_UNIT_ID);
        admobBannerAd = new AdmobBannerAd(this, layout, BANNER_AD_UNIT_ID, this);
        // Only constructed here; it is first queried in onResume, which runs after onCreate.
        billingService = new BillingService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on the libGDX thread: SessionManager is made in Game.create on the first frame. The
        // store is asked at start, then on a resume once the interval has passed.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Example: on the first resume purchaseChecked is false, so the query runs. On a
                // later resume it runs again only once the time since the last saved sync reaches
                // PURCHASE_STATE_CHECK_INTERVAL.
                if (purchaseChecked && System.currentTimeMillis() - SessionManager.instance().getLastPurchaseSynch()
                        < Constants.PURCHASE_STATE_CHECK_INTERVAL) return;
                purchaseChecked = true;
                // Two chained queries: the product list tells whether the product is still
                // offered, then the purchase list tells whether it was bought; both answers reach
                // handlePurchases together.
                billingService.queryProducts(Collections.singletonList(Constants.IN_APP_PRODUCT_ID),
                        new BillingService.ProductsListener() {
                    @Override
                    public void onProducts(final List<String> offeredIds) {
                        billingService.queryPurchases(new BillingService.PurchasesListener() {
                            @Override
                            public void onPurchases(List<String> boughtIds) {
                                handlePurchases(offeredIds.contains(Constants.IN_APP_PRODUCT_ID), boughtIds);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void launchBillingFlow() {
        // A finished purchase flow reports offered as true, since the product was just on sale;
        // only the returned purchase list decides whether ads are removed.
        billingService.launchPurchaseFlow(Constants.IN_APP_PRODUCT_ID, new BillingService.PurchasesListener() {
            @Override
            public void onPurchases(List<String> boughtIds) {
                handlePurchases(true, boughtIds);
            }
        });
    }

    /**
     * On the main thread, with the store's answer: a bought product removes the banner and ads, and
     * keeps the IAP button hidden, also in a home menu built later.
     */
    void handlePurchases(final boolean offered, List<String> boughtIds) {
        // The banner is removed here, on the calling thread, before the Game-side update is posted
        // to the render thread.
        final boolean removed = boughtIds.contains(Constants.IN_APP_PRODUCT_ID);
        if (removed) admobBannerAd.removeAd();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // Cases: offered and not bought shows the button. Bought hides it and removes ads.
                // Not offered and not bought hides it and keeps ads.
                boolean available = offered && !removed;
                // Showing it again would add its pulse a second time.
                if (available && !game.isInAppProductAvailable) game.showInAppPurchaseAvailable();
                if (!available) game.showInAppPurchaseNotAvailable();
                game.isInAppProductAvailable = available;
                if (removed) {
                    SessionManager.instance().setRemovedAdsStatus(Constants.REMOVED_ADS_STATUS_REMOVED);
                    game.removeAds();
                } else {
                    SessionManager.instance().setRemovedAdsStatus(Constants.REMOVED_ADS_STATUS_UNREMOVED);
                }
                // Recording the sync time restarts the interval that onResume checks, after both
                // the purchase and the launch-time queries.
                SessionManager.instance().setLastPurchaseSynch();
            }
        });
    }

    @Override
    public void setToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public Locale getDefaultLocale() {
        return getResources().getConfiguration().locale;
    }

    /**
     * Runs on the GL thread once the share screen has drawn: reads the screen and goes back to
     * the home menu, then on the UI thread writes the player's name into the band
     * Game.getLabelNameArea gives (left, top from the screen's top, right, height, in pixels),
     * saves it as a PNG in the cache and sends it.
     */
    @Override
    public void share() {
        final int width = Gdx.graphics.getBackBufferWidth();
        final int height = Gdx.graphics.getBackBufferHeight();
        // The last argument flips the rows so the top row comes first, the order Bitmap expects;
        // the capture has to happen now, while the share screen is still the current frame.
        final byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
        final float[] band = game.getLabelNameArea();
        // Switching back here, after the pixels are copied, means the home menu is never in the
        // saved image.
        ScreenManager.instance().setScreen("homeScreen", false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String name = SessionManager.instance().getPlayerName();
                if (name.isEmpty()) {
                    name = "Player";
                }
                Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                image.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                // Text height is 60% of the band; for a 100-pixel band the text size is 60.
                paint.setTextSize(band[3] * 0.6f);
                // ascent is negative and descent positive, so this baseline centres the glyphs
                // vertically. Example: band top 400, height 100, ascent -56, descent 14 gives a
                // baseline of 400 + (100 + 56 - 14) / 2 = 471.
                new Canvas(image).drawText(name, (band[0] + band[2]) / 2f,
                        band[1] + (band[3] - paint.ascent() - paint.descent()) / 2f, paint);

                // The same file name is used each time, so each share overwrites the previous
                // image.
                File file = new File(getCacheDir(), "share.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM,
                        GenericFileProvider.getUriForFile(AndroidLauncher.this, "id.mainno.snakeadventure.provider", file));
                // Gives the chosen receiving app read access to the content URI of the cached
                // file.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.app_name)));
            }
        });
    }

    /**
     * The image goes to the app's cache through GenericFileProvider, which needs no permission on
     * any Android version, so this only asks for the name and switches to the share screen.
     */
    @Override
    public void requestSharePermission() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                askPlayerName(new Runnable() {
                    @Override
                    public void run() {
                        // The screen change is posted back to the render thread, because
                        // ScreenManager belongs to the game side while the name dialog runs on the
                        // UI thread.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ScreenManager.instance().setScreen("shareScreen", false);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * On the UI thread: while the player's name is empty, asks for it once per run; OK keeps it,
     * Cancel leaves it empty (sent as "Player"). Then runs next.
     */
    void askPlayerName(final Runnable next) {
        // next runs at once when a name is already saved or the dialog was already shown this run,
        // so callers always continue whether or not a dialog appears.
        if (playerNameAsked || !SessionManager.instance().getPlayerName().isEmpty()) {
            next.run();
            return;
        }
        playerNameAsked = true;
        final EditText editName = new EditText(this);
        editName.setHint(R.string.player_name);
        editName.setSingleLine();
        DialogOkCancel dialogName = new DialogOkCancel();
        dialogName.setCustomView(editName);
        dialogName.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a name of only spaces is saved as empty, so share falls back to
                // "Player", and playerNameAsked keeps the dialog from showing again.
                SessionManager.instance().setPlayerName(editName.getText().toString().trim());
                next.run();
            }
        });
        dialogName.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next.run();
            }
        });
        // show returns at once; next runs later, from the OK or Cancel listener.
        dialogName.show(getFragmentManager(), "player_name");
    }

    @Override
    public void moreGames() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:mainno")));
    }

    @Override
    public void promptRateReview() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        SessionManager.instance().setHasRateReview();
    }

    @Override
    public void vibrate() {
        // Only the setting value 1 vibrates (for 50 ms); any other stored value is silent.
        if (SessionManager.instance().getVibrate() == 1) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
        }
    }

    @Override
    public void getRank() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A name is asked for only when there is a nonzero high score that is new.
                // Otherwise the rank is fetched straight away; both paths run on the UI thread.
                if (SessionManager.instance().getHighScore() != 0 && SessionManager.instance().isNewHighScore()) {
                    askPlayerName(new Runnable() {
                        @Override
                        public void run() {
                            rankManager.getRank();
                        }
                    });
                } else {
                    rankManager.getRank();
                }
            }
        });
    }

    @Override
    public int libgdxGetRewardedAdStatus(String productId) {
        // Game receives the status enum as its ordinal; AdsTest compares the result with
        // NOT_AVAILABLE.ordinal().
        return admobRewardedAd.getStatus(productId).ordinal();
    }

    @Override
    public int libgdxGetRewardedAdDelta(String productId) {
        return admobRewardedAd.getDelta(productId);
    }

    @Override
    public void libgdxOpenRewardedAd(String productId) {
        admobRewardedAd.openRewardedAd(productId);
    }

    @Override
    public boolean libgdxIsInterstitialAdLoaded() {
        return admobInterstitialAd.isLoaded();
    }

    @Override
    public int libgdxShowInterstitialAd() {
        // The ad is only asked to show; the result is 0 whatever happens, and the outcome comes
        // back later through the interstitial callbacks.
        admobInterstitialAd.showInterstitialAd();
        return 0;
    }

    @Override
    public void onRewardedAdOpened() {
    }

    @Override
    public void onRewardedAdFailed() {
        // A failed rewarded ad is reported to Game as a status change, the same path as
        // onRewardedAdStatusChange, so the game re-reads the status.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                game.rewardedAdStatusChange();
            }
        });
    }

    @Override
    public void onRewardedAdClosed() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                game.rewardedAdClosed();
            }
        });
    }

    @Override
    public void onRewardedAdEarned(final String rewardType, final int rewardAmount) {
        // rewardType and rewardAmount are final so the posted Runnable can pass them to Game on
        // the render thread.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                game.rewardedAdEarned(rewardType, rewardAmount);
            }
        });
    }

    @Override
    public void onRewardedAdStatusChange() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                game.rewardedAdStatusChange();
            }
        });
    }

    @Override
    public void onInterstitialAdOpened() {
        // Each interstitial callback is posted in the same way, so Game sees opened, closed and
        // status changes on the render thread, in the order the SDK reported them.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                game.interstitialAdOpened();
            }
        });
    }

    @Override
    public void onInterstitialAdClosed() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                game.interstitialAdClosed();
            }
        });
    }

    @Override
    public void onInterstitialAdStatusChange() {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                game.interstitialAdStatusChange();
            }
        });
    }

    @Override
    public void onBannerAdClosed() {
    }

    @Override
    public void onBannerAdOpened() {
    }

    @Override
    public void onBannerAdLoaded() {
    }
}
