package id.mainno.snakeadventure;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import id.mainno.ads.AdmobBannerAd;
import id.mainno.ads.AdmobBannerAdListener;
import id.mainno.ads.AdmobInterstitialAd;
import id.mainno.ads.AdmobInterstitialAdListener;
import id.mainno.ads.AdmobRewardedAd;
import id.mainno.ads.AdmobRewardedAdListener;
import id.mainno.snakeadventure.interfaces.AndroidBridgeUtility;
import id.mainno.snakeadventure.listeners.LibgdxAdActionListener;
import id.mainno.snakeadventure.managers.SessionManager;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import store.billing.BillingService;

/**
 * The program's start on Android: hosts Game in a RelativeLayout, is its platform bridge and ad
 * listener, and relays ad callbacks to Game on the libGDX thread.
 */
public class AndroidLauncher extends AndroidApplication implements AndroidBridgeUtility, LibgdxAdActionListener,
        AdmobRewardedAdListener, AdmobInterstitialAdListener, AdmobBannerAdListener {

    private static final String BANNER_AD_UNIT_ID = "snake-adventure-banner";
    private static final String INTERSTITIAL_AD_UNIT_ID = "snake-adventure-interstitial";
    private static final String REWARDED_AD_UNIT_ID = "snake-adventure-rewarded";
    private static final int REWARDED_AD_INTERVAL = 60; // second

    Game game;
    RelativeLayout layout;
    RankManager rankManager;
    AdmobRewardedAd admobRewardedAd;
    AdmobInterstitialAd admobInterstitialAd;
    AdmobBannerAd admobBannerAd;
    BillingService billingService;
    boolean purchaseChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = new Game(this, this, BuildConfig.FLAVOR);
        layout = new RelativeLayout(this);
        layout.addView(initializeForView(game, new AndroidApplicationConfiguration()));
        setContentView(layout);

        rankManager = new RankManager(this, game);
        admobRewardedAd = new AdmobRewardedAd(this, this);
        admobRewardedAd.registerRewardedAd(Constants.REWARDED_AD_ID, REWARDED_AD_UNIT_ID, REWARDED_AD_INTERVAL);
        admobInterstitialAd = new AdmobInterstitialAd(this, this, INTERSTITIAL_AD_UNIT_ID);
        admobBannerAd = new AdmobBannerAd(this, layout, BANNER_AD_UNIT_ID, this);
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
                if (purchaseChecked && System.currentTimeMillis() - SessionManager.instance().getLastPurchaseSynch()
                        < Constants.PURCHASE_STATE_CHECK_INTERVAL) return;
                purchaseChecked = true;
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
        final boolean removed = boughtIds.contains(Constants.IN_APP_PRODUCT_ID);
        if (removed) admobBannerAd.removeAd();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                boolean available = offered && !removed;
                // Showing it again would add its pulse a second time.
                if (available && !game.isInAppProductAvailable) game.showInAppPurchaseAvailable();
                if (!available) game.showInAppPurchaseNotAvailable();
                game.isInAppProductAvailable = available;
                if (removed) {
                    SessionManager.instance().settRemovedAdsStatus(Constants.REMOVED_ADS_STATUS_REMOVED);
                    game.removeAds();
                } else {
                    SessionManager.instance().settRemovedAdsStatus(Constants.REMOVED_ADS_STATUS_UNREMOVED);
                }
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

    @Override
    public void share() {
    }

    @Override
    public void requestSharePermission() {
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
        if (SessionManager.instance().getVibrate() == 1) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
        }
    }

    @Override
    public void getRank() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rankManager.getRank();
            }
        });
    }

    @Override
    public int libgdxGetRewardedAdStatus(String productId) {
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
        admobInterstitialAd.showInterstitialAd();
        return 0;
    }

    @Override
    public void onRewardedAdOpened() {
    }

    @Override
    public void onRewardedAdFailed() {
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
