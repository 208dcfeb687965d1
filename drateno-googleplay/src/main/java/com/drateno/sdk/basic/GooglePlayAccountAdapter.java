package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;

import java.math.BigInteger;
import java.util.Random;

/**
 * Account adapter backed by Play Games Services. Login results reach the caller only through the
 * callback stored by login(). The player id is kept in GooglePlayConfig.playerId.
 */
public class GooglePlayAccountAdapter extends AccountAdapterBase {

    /**
     * Replaced on every login() call. Any sign-in flow still running reports to the most recent
     * callback, not to the one it started with.
     */
    private ChannelSDKLoginCallback loginCallback;

    /**
     * Interactive sign-in, used only after the silent check fails. A cancel is reported with
     * status 1. An unauthenticated result or an error is reported with status 0. subCode is always
     * 0.
     */
    private void startSignIn(final Activity activity){
        YLog.i("ChannelAdapterGooglePlay", "Starting Auth using the method signIn()");
        PlayGames.getGamesSignInClient(activity).signIn().addOnSuccessListener(new OnSuccessListener<AuthenticationResult>() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                boolean isAuthenticated = (authenticationResult != null) && authenticationResult.isAuthenticated();
                YLog.i("ChannelAdapterGooglePlay", "isAuthenticated " + isAuthenticated);
                if (isAuthenticated) {
                    loadCurrentPlayer(activity);
                }else {
                    notifyLoginFailed(0, 0, "Authentication Failed");
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                YLog.i("ChannelAdapterGooglePlay", "SignIn Canceled");
                notifyLoginFailed(1, 0, "SignIn Canceled");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                YLog.i("ChannelAdapterGooglePlay", "SignIn Failed, " + e.getMessage());
                notifyLoginFailed(0, 0, "SignIn Failed");
            }
        });
    }

    /**
     * Fetches the signed-in player. If the exception is missing or has an empty message, the
     * failure message falls back to the fixed text.
     */
    private void loadCurrentPlayer(final Activity activity){
        YLog.i("ChannelAdapterGooglePlay", "Starting using the method getCurrentPlayer()");
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(@NonNull Task<Player> task) {
                YLog.i("ChannelAdapterGooglePlay", "getCurrentPlayer onComplete." + task.isSuccessful());
                if (task.isSuccessful()) {
                    Player player = task.getResult();
                    YLog.i("ChannelAdapterGooglePlay", "Player: " + player);
                    String playerId = player.getPlayerId();
                    YLog.i("ChannelAdapterGooglePlay", "Player id: " + playerId);
                    // Must be stored before notifyLoginSuccess(), which reads the id back from
                    // GooglePlayConfig.
                    GooglePlayConfig.playerId = playerId;
                    notifyLoginSuccess();
                } else {
                    String errorMsg = "Get PlayerId Failed";
                    Throwable e = task.getException();
                    if (e != null) {
                        YLog.i("ChannelAdapterGooglePlay", "getCurrentPlayer Exception." ,e);
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            errorMsg = e.getMessage();
                        }
                    }
                    notifyLoginFailed(0, 0, errorMsg);
                }
            }
        });
    }

    /**
     * Reads the task state at the moment of the call and does not wait. A finished check counts
     * only when its result is authenticated. A check still pending counts as true once a login
     * has loaded the player.
     */
    private boolean isPlayGamesAuthenticated(Activity activity) {
        Task<AuthenticationResult> check = PlayGames.getGamesSignInClient(activity).isAuthenticated();
        if (!check.isComplete()) {
            return !TextUtils.isEmpty(GooglePlayConfig.playerId);
        }
        return check.isSuccessful() && check.getResult().isAuthenticated();
    }

    private void notifyLoginSuccess() {
        if (loginCallback != null) {
            // The player id is passed as both of the first two arguments. The third is always
            // null.
            loginCallback.onLogin(GooglePlayConfig.playerId, GooglePlayConfig.playerId, null);
        }
    }

    /**
     * Status 1 is used only for a user cancel and 0 for every other failure.
     */
    private void notifyLoginFailed(int status, int subCode, String errorMsg) {
        if (loginCallback != null) {
            loginCallback.onFailed(status, subCode, errorMsg);
        }
    }

    @Override
    public boolean hasSupport() {
        return true;
    }

    /**
     * Returns false whenever Play services are not usable. The resolution dialog is shown only for
     * user-resolvable errors. Its request code 2004 comes back through handleActivityResult.
     */
    private boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, 2004).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean login(final Activity activity, boolean isChange, String orientation, ChannelSDKLoginCallback callback) {
        loginCallback = callback;
        YLog.i("ChannelAdapterGooglePlay", "login isChange:" + isChange);
        // The result is only logged. Login goes on even when Play services are missing or
        // outdated.
        if (!checkPlayServices(activity)) {
            YLog.i("ChannelAdapterGooglePlay", "The Google service needs to be updated");
        }

        // Fast path: signed in to both the user center and Play Games, so success is reported at
        // once with the cached playerId.
        if (isLoggin(activity)) {
            notifyLoginSuccess();
            return true;
        }

        YLog.i("ChannelAdapterGooglePlay", "Starting Auth using the method isAuthenticated()");
        // The silent check runs first. Interactive sign-in starts only when the check fails or
        // reports not authenticated.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthenticationResult> check) {
                YLog.i("ChannelAdapterGooglePlay", "isAuthenticated task result:" + check.isSuccessful());
                // getResult() is reached only after isSuccessful(), so a failed check falls
                // through to sign-in instead of throwing.
                boolean isAuthenticated = check.isSuccessful() && check.getResult().isAuthenticated();
                YLog.i("ChannelAdapterGooglePlay", "isAuthenticated result:" + isAuthenticated);
                if (isAuthenticated) {
                    loadCurrentPlayer(activity);
                }
                else {
                    startSignIn(activity);
                }
            }
        }).addOnSuccessListener(new OnSuccessListener<AuthenticationResult>() {
            // These listeners only log. The completion listener above decides the outcome, so
            // notifying here would report the login twice.
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                boolean isAuthenticated = (authenticationResult != null) && authenticationResult.isAuthenticated();
                YLog.i("ChannelAdapterGooglePlay", "isAuthenticated onSuccess:" + isAuthenticated);
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                YLog.i("ChannelAdapterGooglePlay", "isAuthenticated canceled");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                YLog.i("ChannelAdapterGooglePlay", "isAuthenticated onFailure" , e);
            }
        });

        // True means the flow has started. The real outcome arrives later through the callback.
        return true;
    }

    @Override
    public boolean isLoggin(Context context) {
        // Needs both the Drateno user-center login and Play Games authentication (see
        // isPlayGamesAuthenticated). A context that is not an Activity throws
        // ClassCastException here.
        return Yodo1UserCenter.isLogin() && isPlayGamesAuthenticated((Activity) context);
    }

    @Override
    public boolean openAssignLeaderboards(Activity activity, String id) {
        YLog.i("ChannelAdapterGooglePlay", "openAssignLeaderboards: " + id);
        if (!isLoggin(activity)) {
            YLog.i("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(id).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    // Both leaderboard screens use request code 2001. handleActivityResult has no
                    // branch for it.
                    activity.startActivityForResult(intent, 2001);

                } catch (Exception e) {
                    YLog.i("ChannelAdapterGooglePlay", e);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.i("ChannelAdapterGooglePlay", "openAssignLeaderboards failed... " + e.getMessage());
            }
        });
        // True means the intent was requested, not that the screen opened.
        return true;
    }

    @Override
    public boolean openLeaderboards(Activity activity) {
        YLog.i("ChannelAdapterGooglePlay", "openLeaderboards...");
        if (!isLoggin(activity)) {
            YLog.i("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    activity.startActivityForResult(intent, 2001);
                } catch (Exception e) {
                    YLog.i("ChannelAdapterGooglePlay", e);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.i("ChannelAdapterGooglePlay", "openLeaderboards failed... " + e.getMessage());
            }
        });
        return true;
    }

    @Override
    public boolean updateScore(Activity activity, String id, long score) {
        YLog.i("ChannelAdapterGooglePlay", "updateScore... id: " + id + ", score: " + score);
        if (!isLoggin(activity)) {
            YLog.i("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        // Fire-and-forget: the submit task is not observed, so a failed submit is never reported.
        PlayGames.getLeaderboardsClient(activity).submitScore(id, score);
        return true;
    }

    @Override
    public boolean achievementsUnlock(Activity activity, String achievement, int step) {
        YLog.i("ChannelAdapterGooglePlay", "achievementsUnlock... achievement: " + achievement + ", step: " + step);
        if (!isLoggin(activity)) {
            YLog.i("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        // A positive step goes to increment. A step of 0 or less unlocks the achievement outright.
        if (step > 0) {
            PlayGames.getAchievementsClient(activity).increment(achievement, step);
        }else {
            PlayGames.getAchievementsClient(activity).unlock(achievement);
        }
        return true;
    }

    @Override
    public boolean achievementsOpen(Activity activity) {

        if (!isLoggin(activity)) {
            YLog.i("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        YLog.i("ChannelAdapterGooglePlay", "achievementsOpen...");
        PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // Achievements screen result code is 2002.
                activity.startActivityForResult(intent, 2002);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.i("ChannelAdapterGooglePlay", "Google,  achievementsOpen  failed ： " + e.getMessage());
            }
        });
        return true;
    }

    @Override
    public boolean getAchievementSteps(Activity activity, final ChannelSDKPayCallback callback) {
        // Callback status is 0 when not logged in or when the load fails. It is 1 with an empty
        // message on success. No achievement data is passed back.
        if (!isLoggin(activity)) {
            YLog.i("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            // The callback fires synchronously here, before the method returns false.
            callback.onResult(0, 0, "no login");
            return false;
        }

        // With false, the client may answer from cached data instead of forcing a reload.
        PlayGames.getAchievementsClient(activity).load(false).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                achievementBufferAnnotatedData.get().release();
                callback.onResult(1, 0, "");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.i("ChannelAdapterGooglePlay", "Google getAchievementSteps Failed : " + e.getMessage());
                callback.onResult(0, 0, e.getMessage());
            }
        });
        return true;
    }

    @Override
    public boolean saveToCloud(final Context context, String snapshotName, final String content) {
        YLog.i("ChannelAdapterGooglePlay", "saveToCloud...");
        if (!isLoggin(context)) {
            YLog.i("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        // With true, the snapshot is created when the name is new. The third argument selects the
        // conflict resolution policy.
        PlayGames.getSnapshotsClient(((Activity)context)).open(snapshotName, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        YLog.i("ChannelAdapterGooglePlay", "Error while opening Snapshot... " + e.getMessage());
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        Snapshot snapshot = task.getResult().getData();
                        // Encoded with the platform default charset. loadToCloud decodes with the
                        // same default, so both sides must change together.
                        byte[] dataRaw = content.getBytes();
                        snapshot.getSnapshotContents().writeBytes(dataRaw);

                        SnapshotMetadataChange snapshotMetadataChange = new SnapshotMetadataChange.Builder().build();
                        Task<SnapshotMetadata> snapshotMetadataTask = PlayGames.getSnapshotsClient((Activity)context)
                                .commitAndClose(snapshot, snapshotMetadataChange);
                        snapshotMetadataTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                            @Override
                            public void onComplete(Task<SnapshotMetadata> task) {
                                YLog.i("ChannelAdapterGooglePlay", "CommitAndClose complete, closing");
                            }
                        });
                        // The continuation yields null, so the success listener below always
                        // receives a null array.
                        return null;
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] data) {
                        YLog.i("ChannelAdapterGooglePlay", "Snapshot onSuccess");
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(Task<byte[]> task) {
                        YLog.i("ChannelAdapterGooglePlay", "Snapshot onComplete");
                    }
                });
        // Returns true once the save has started. The save outcome is only logged, never reported
        // to the caller.
        return true;
    }

    @Override
    public boolean loadToCloud(final Context context, String snapshotName, final ChannelSDKPayCallback callback) {
        if (!isLoggin(context)) {
            YLog.i("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            callback.onResult(0, 0, "");
            return false;
        }
        PlayGames.getSnapshotsClient(((Activity)context)).open(snapshotName, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        YLog.i("ChannelAdapterGooglePlay", "Error while opening Snapshot... " + e.getMessage());
                        // continueWith still runs after a failed open. getResult() then throws
                        // inside the continuation, so the callback is not invoked a second time
                        // from there.
                        callback.onResult(0, 0, "");
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        Snapshot snapshot = task.getResult().getData();

                        try {
                            byte[] gameData = snapshot.getSnapshotContents().readFully();
                            // Decoded with the default charset, matching getBytes() in
                            // saveToCloud.
                            callback.onResult(1, 0, new String(gameData));
                        } catch (Exception e) {
                            YLog.i("ChannelAdapterGooglePlay", "Error while reading Snapshot.");
                            callback.onResult(0, 0, "");
                        }
                        PlayGames.getSnapshotsClient(((Activity)context)).discardAndClose(snapshot);

                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(Task<byte[]> task) {

                    }
                });

        return true;
    }

    /**
     * Handles only RESULT_OK, keyed by request code. Each handled branch returns early. Any
     * exception, such as null data, is caught and logged.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        YLog.i("ChannelAdapterGooglePlay", "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
        try {

            if (resultCode == Activity.RESULT_OK && requestCode == 2005) {

                if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                    // Read the name of the selected snapshot.
                    SnapshotMetadata snapshotMetadata = data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                    String currentSaveName = snapshotMetadata.getUniqueName();
                } else if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
                    // Generate a random unique string.
                    String unique = new BigInteger(281, new Random()).toString(13);
                }

                return;
            }

            if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
                if (data != null) {
                    YLog.i("ChannelAdapterGooglePlay", "Screen recording: " + data.toString());

                    // A missing extras bundle throws here and is caught by the outer handler.
                    String result = data.getExtras().getString("result");
                    if (TextUtils.isEmpty(result))
                        return;

                    YLog.i("ChannelAdapterGooglePlay", "Screen recording, result: " + result);
                } else {
                    YLog.i("ChannelAdapterGooglePlay", "Screen recording, data is null");
                }
                return;
            }

            // 2004 matches the request code of the Play services error dialog in
            // checkPlayServices.
            if (resultCode == Activity.RESULT_OK && requestCode == 2004) {
                YLog.i("ChannelAdapterGooglePlay", "PLAY_SERVICES_RESOLUTION_REQUEST");
                return;
            }

        } catch (Exception e) {
            YLog.i("ChannelAdapterGooglePlay", "onActivityResult " + e.getMessage());
        }
    }
}
