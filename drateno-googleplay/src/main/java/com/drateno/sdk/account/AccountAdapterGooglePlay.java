/*
 * Connects the SDK's account adapter to Google Play Games Services for sign-in, leaderboards,
 * achievements and saved-game snapshots used as cloud storage. Login first checks the existing
 * authentication without prompting and falls back to the interactive sign-in. It then loads the
 * current player, keeps the player id in the static SdkConfigGoogle.userid and hands it to the
 * login callback held in a field. Each leaderboard, achievement and cloud call first passes
 * through isLoggin and returns false without touching Play Games when it fails. Most task outcomes
 * are only logged; login, achievement loading and cloud loading report back through callbacks.
 */
package com.drateno.sdk.account;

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
import com.drateno.sdk.basic.SdkConfigGoogle;

import java.math.BigInteger;
import java.util.Random;

/**
 * Both the login callback field and SdkConfigGoogle.userid are filled by login and read by later
 * calls. Login must therefore succeed before the other features report being logged in.
 */
public class AccountAdapterGooglePlay extends AccountAdapterBase {

    /**
     * Each call to login replaces this listener. A sign-in task that finishes later reports to
     * whichever listener is stored at that moment, not necessarily the one that started it.
     */
    private ChannelSDKLoginCallback loginCallback;

    private static final int RC_CODE_LEADERBOARD = 2001;// 开放所有排行榜的requestCode

    private static final int RC_CODE_ACHIEVEMENT = 2002;// 打开成就窗口的requestCode

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 2004; // GMS服务检查

    private static final int RC_CODE_COULD = 2005;// CLOUD

    /**
     * Only used as a requestCode to match in onActivityResult.
     */
    private static final int RESULT_SHOW_VIDEO = 1001;// 请求showVideo

    @Override
    public boolean hasSupport() {
        // Returns true unconditionally, so the adapter reports itself as usable whether or not
        // Play services are present.
        return true;
    }

    /* ---------------------------- Login Module begin ---------------------------- */
    @Override
    public boolean login(Activity activity, boolean isChange, String userId, ChannelSDKLoginCallback listener) {
        // Stored before any asynchronous work so the success and failure helpers can find it when
        // the tasks complete.
        this.loginCallback = listener;
        YLog.d("ChannelAdapterGooglePlay", "login isChange:" + isChange);

        // The result only decides whether a message is logged, and login continues either way. On
        // a resolvable error, checkPlayServices has already shown the Google dialog.
        if (!checkPlayServices(activity)) {
            YLog.d("ChannelAdapterGooglePlay", "The Google service needs to be updated");
        }
        // Fast path: when the user center flag and Play Games authentication both hold, the
        // callback fires at once with the stored player id, and no Play Games task is started.
        if (isLoggin(activity)) {
            InvokeLoginCallback();
            return true;
        }

        YLog.d("ChannelAdapterGooglePlay", "Starting Auth using the method isAuthenticated()");
        // The silent check comes first. Success, even with a false result, goes to signInOnResult.
        // A cancelled or failed check falls back to the interactive signIn.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnSuccessListener(new OnSuccessListener<AuthenticationResult>() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                boolean isAuthenticated = authenticationResult != null && authenticationResult.isAuthenticated();
                YLog.d("ChannelAdapterGooglePlay", "isAuthenticated " + isAuthenticated);
                signInOnResult(activity, isAuthenticated);
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                YLog.d("ChannelAdapterGooglePlay", "Authentication canceled");
                // A cancelled silent check is not treated as a login failure; the user gets the
                // interactive prompt instead.
                signIn(activity);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                YLog.d("ChannelAdapterGooglePlay", "Authentication failed - " + e.toString());
                signIn(activity);
            }
        });
        // Returns true whenever the flow has been started. The real outcome arrives later through
        // the callback.
        return true;
    }

    /**
     * Interactive sign-in, reached only when the silent check was cancelled or failed. An
     * authenticated result continues to signInOnResult, the same as the silent path.
     */
    private void signIn( Activity activity) {
        YLog.d("ChannelAdapterGooglePlay", "Starting Auth using the method signIn()");
        PlayGames.getGamesSignInClient(activity).signIn().addOnSuccessListener(new OnSuccessListener<AuthenticationResult>() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                boolean isAuthenticated =authenticationResult != null && authenticationResult.isAuthenticated();
                YLog.d("ChannelAdapterGooglePlay", "isAuthenticated " + isAuthenticated);
                signInOnResult(activity, isAuthenticated);
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                YLog.d("ChannelAdapterGooglePlay", "SignIn Canceled");
                // A cancelled sign-in reports result 1 to onFailed, while a failure below reports
                // 0. Callers can tell the two apart only by this value and the message.
                InvokeFailedCallback(1, 0, "SignIn Canceled");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                YLog.d("ChannelAdapterGooglePlay", "SignIn Failed" +  ", " + e.getMessage());
                InvokeFailedCallback(0, 0, "SignIn Failed");
            }
        });
    }

    /**
     * Second stage of login, shared by both sign-in paths. When authenticated, the current player
     * is loaded and its id is stored. Otherwise the failure callback fires with "Not
     * authenticated".
     */
    private void signInOnResult(Activity activity, boolean isAuthenticated) {
        if (isAuthenticated) {
            YLog.d("ChannelAdapterGooglePlay", "Starting using the method getCurrentPlayer()");
            PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                    if (task.isSuccessful()) {
                        // Current player read succeeded
                        Player player = task.getResult();
                        String playerId = player.getPlayerId();
                        YLog.d("ChannelAdapterGooglePlay", "Player id: " + playerId);
                        // Stored in a shared static, so InvokeLoginCallback and later
                        // isAuthenticated checks can read the id without another request.
                        SdkConfigGoogle.userid = playerId;
                        InvokeLoginCallback();

                    } else {
                        // The default message is replaced by the exception's message only when one
                        // exists and is not empty.
                        String msg = "Get PlayerId Failed";
                        Exception exception = task.getException();
                        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                            msg = exception.getMessage();
                        }
                        YLog.d("ChannelAdapterGooglePlay", "Get player failure, reason: " + msg);
                        InvokeFailedCallback(0, 0, msg);
                    }
                }
            });

        } else {
            YLog.d("ChannelAdapterGooglePlay", "Not authenticated");
            InvokeFailedCallback(0, 0, "Not authenticated");
        }
    }

    /**
     * Reached only through isLoggin, which casts its Context to Activity before calling here.
     */
    private boolean isAuthenticated(Activity activity) {
        // A check still pending counts once a login has loaded the player; a finished one counts
        // only when its result is authenticated.
        Task<AuthenticationResult> check = PlayGames.getGamesSignInClient(activity).isAuthenticated();
        if (!check.isComplete()) {
            return !TextUtils.isEmpty(SdkConfigGoogle.userid);
        }
        // A completed task that failed counts as not authenticated, and so does one whose result
        // says so.
        return check.isSuccessful() && check.getResult().isAuthenticated();
    }

    /**
     * Passes the stored player id as both of the first two arguments to onLogin. The id is
     * whatever signInOnResult last wrote.
     */
    private void InvokeLoginCallback() {
        if (loginCallback != null) {
            loginCallback.onLogin(SdkConfigGoogle.userid, SdkConfigGoogle.userid, null);
        }
    }

    /**
     * Does nothing when no login listener has been stored, so failures before the first login call
     * are silently dropped.
     */
    private void InvokeFailedCallback(int result, final int stateCode, final String stateMsg) {
        if (loginCallback != null) {
            loginCallback.onFailed(result, stateCode, stateMsg);
        }
    }

    /**
     * The Context must be an Activity, or the cast throws ClassCastException. Both the user center
     * login flag and Play Games authentication must be true.
     */
    @Override
    public boolean isLoggin(Context context) {
        return Yodo1UserCenter.isLogin() && isAuthenticated((Activity) context);
    }
    /* ---------------------------- Login Module end ---------------------------- */

    /* ---------------------------- Leaderboards Module begin ---------------------------- */
    @Override
    public boolean openAssignLeaderboards(final Activity activity, String leaderboardId) {
        // 打开指定排行榜
        YLog.d("ChannelAdapterGooglePlay", "openAssignLeaderboards: " + leaderboardId);
        if (!isLoggin(activity)) {// 未登录，需要登录
            YLog.d("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        // The leaderboard screen is launched only after the intent task succeeds. Any exception
        // from starting the activity is logged, not rethrown.
        PlayGames.getLeaderboardsClient(activity).getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    activity.startActivityForResult(intent, RC_CODE_LEADERBOARD);
                } catch (Exception e) {
                    YLog.d("ChannelAdapterGooglePlay", e);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.d("ChannelAdapterGooglePlay", "openAssignLeaderboards failed... " + e.getMessage());
            }
        });
        // True means the request was started, not that the leaderboard screen opened.
        return true;
    }

    @Override
    public boolean openLeaderboards(final Activity activity) {
        // 打开所有排行榜
        YLog.d("ChannelAdapterGooglePlay", "openLeaderboards...");
        if (!isLoggin(activity)) {// 未登录，需要登录
            YLog.d("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        // Same flow as openAssignLeaderboards, but the intent lists every leaderboard instead of a
        // single id.
        PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    activity.startActivityForResult(intent, RC_CODE_LEADERBOARD);
                } catch (Exception e) {
                    YLog.d("ChannelAdapterGooglePlay", e);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.d("ChannelAdapterGooglePlay", "openLeaderboards failed... " + e.getMessage());
            }
        });
        return true;
    }

    @Override
    public boolean updateScore(Activity activity, String leaderboardId, long score) {
        // 更新排行榜
        YLog.d("ChannelAdapterGooglePlay", "updateScore... id: " + leaderboardId + ", score: " + score);
        if (!isLoggin(activity)) {// 未登录，需要登录
            YLog.d("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        // Fire-and-forget: no listener is attached to the submission, so the true returned below
        // says nothing about whether the score reached the server.
        PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
        return true;
    }
    /* ---------------------------- Leaderboards Module end ---------------------------- */

    /* ---------------------------- Achievements Module begin ---------------------------- */
    @Override
    public boolean achievementsUnlock(final Activity activity, String achievement, int step) {
        // 解锁成就
        YLog.d("ChannelAdapterGooglePlay", "achievementsUnlock... achievement: " + achievement + ", step: " + step);
        if (!isLoggin(activity)) {// 未登录，需要登录
            YLog.d("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }
        // Positive steps go to increment; a step of 0 or less unlocks the achievement outright.
        if (step > 0) {
            // Both calls are fire-and-forget, with no listener for their results.
            PlayGames.getAchievementsClient(activity).increment(achievement, step);
        } else {
            PlayGames.getAchievementsClient(activity).unlock(achievement);
        }
        return true;
    }

    @Override
    public boolean achievementsOpen(final Activity activity) {
        // 打开成就窗口
        if (!isLoggin(activity)) {// 未登录，需要登录
            YLog.d("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }
        YLog.d("ChannelAdapterGooglePlay", "achievementsOpen...");
        PlayGames.getAchievementsClient(activity).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // Unlike the leaderboard methods, there is no try/catch here, so an exception from
                // starting the activity is not caught.
                activity.startActivityForResult(intent, RC_CODE_ACHIEVEMENT);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.d("ChannelAdapterGooglePlay", "Google,  achievementsOpen  failed ： " + e.getMessage());
            }
        });
        return true;
    }

    @Override
    public boolean getAchievementSteps(final Activity activity, final ChannelSDKPayCallback callback) {
        // 加载成就
        if (!isLoggin(activity)) {// 未登录，需要登录
            YLog.d("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            // The callback is invoked synchronously with result 0 before returning false, so
            // callback must not be null.
            callback.onResult(0, 0, "no login");
            return false;
        }

        // Passing false to load lets the client answer from cached data instead of forcing a
        // server reload.
        PlayGames.getAchievementsClient(activity).load(false).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                // Only success is reported; the loaded achievement buffer is released, not passed
                // on, and the message is empty.
                achievementBufferAnnotatedData.get().release();
                // Result codes follow the same convention as the other callbacks here: 1 for
                // success, 0 for failure.
                callback.onResult(1, 0, "");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                YLog.d("ChannelAdapterGooglePlay", "Google getAchievementSteps Failed : " + e.getMessage());
                // On failure the exception message is passed to the callback, so it may be null.
                callback.onResult(0, 0, e.getMessage());
            }
        });
        return true;
    }
    /* ---------------------------- Achievements Module end ---------------------------- */

    @Override
    public boolean screenRecording(Activity activity) { return false; }

    /**
     * Also reports no capture support.
     */
    public boolean isCaptureSupported(Activity activity) {
        return false;
    }

    @Override
    public boolean saveToCloud(Context context, String path, String content) {
        // 上传到云端
        YLog.d("ChannelAdapterGooglePlay", "saveToCloud...");
        if (!isLoggin(context)) {// 未登录，需要登录
            YLog.d("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            return false;
        }

        int conflictPolicy = 3;
        // The snapshot named by path is opened with creation allowed, so a missing save is
        // created. The content is then written as bytes in the platform default charset and
        // committed with empty metadata changes.
        PlayGames.getSnapshotsClient((Activity) context).open(path, true, conflictPolicy)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        YLog.d("ChannelAdapterGooglePlay", "Error while opening Snapshot... " + e.getMessage());
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        Snapshot snapshot = task.getResult().getData();
                        byte[] bytes = content.getBytes();
                        snapshot.getSnapshotContents().writeBytes(bytes);
                        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
                        // The commit runs as its own task. Its completion listener only logs, and
                        // the outer continuation returns without waiting for it.
                        PlayGames.getSnapshotsClient((Activity) context).commitAndClose(snapshot, metadataChange)
                                .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                    @Override
                                    public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                        YLog.d("ChannelAdapterGooglePlay", "CommitAndClose complete, closing");
                                    }
                                });
                        return null;
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        YLog.d("ChannelAdapterGooglePlay", "Snapshot onSuccess");
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {
                        YLog.d("ChannelAdapterGooglePlay", "Snapshot onComplete");
                    }
                });
        // Returns true once the save has been started; the commit result is only logged and never
        // reported to the caller.
        return true;
    }

    @Override
    public boolean loadToCloud(Context context, String path, final ChannelSDKPayCallback onResultListener) {
        // 从云端下载
        if (!isLoggin(context)) {// 未登录，需要登录
            YLog.d("ChannelAdapterGooglePlay", "Not logged in, need to log in first");
            onResultListener.onResult(0, 0, "");
            return false;
        }

        int conflictPolicy = 3;
        // Same open as saveToCloud. The snapshot's full contents are then read and decoded with
        // the platform default charset, which matches how saveToCloud encoded them.
        PlayGames.getSnapshotsClient((Activity) context).open(path, true, conflictPolicy)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        YLog.d("ChannelAdapterGooglePlay", "Error while opening Snapshot... " + e.getMessage());
                        onResultListener.onResult(0, 0, "");
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        Snapshot snapshot = task.getResult().getData();
                        try {
                            byte[] data = snapshot.getSnapshotContents().readFully();
                            // On success the callback gets result 1 and the decoded text. A read
                            // error gives result 0 with an empty string.
                            onResultListener.onResult(1, 0, new String(data));
                        } catch (Exception e) {
                            YLog.d("ChannelAdapterGooglePlay", "Error while reading Snapshot.");
                            onResultListener.onResult(0, 0, "");
                        }
                        // Closes the snapshot without writing anything back, on both the success
                        // and the read-error path.
                        PlayGames.getSnapshotsClient((Activity) context).discardAndClose(snapshot);
                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {

                    }
                });
        // True means the load was started. The data itself reaches the caller only through
        // onResultListener.
        return true;
    }

    /**
     * Handles results of activities started with this adapter's request codes. Every branch
     * requires RESULT_OK, and any exception thrown while reading the intent is caught and logged,
     * so this method never throws.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YLog.d("ChannelAdapterGooglePlay", "onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);

        try {

            if (resultCode == Activity.RESULT_OK && requestCode == RC_CODE_COULD) {

                // The snapshot metadata extra is checked before the new-snapshot extra. When both
                // are present, only the metadata branch runs.
                if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA")) {
                    SnapshotMetadata snapshotMetadata =
                            data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                    String currentSaveName = snapshotMetadata.getUniqueName();
                } else if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW")) {
                    // 新快照的临时名称
                    BigInteger newId = new BigInteger(281, new Random());
                    String currentSaveName = "snapshotTemp-" + newId.toString(13);
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == RESULT_SHOW_VIDEO) { // 录屏成功

                if (data != null) {
                    YLog.d("ChannelAdapterGooglePlay", "Screen recording: " + data.toString());
                    // Calls getExtras() without a null check. A missing bundle throws, and the
                    // catch below logs it.
                    String result = data.getExtras().getString("result");
                    if (!TextUtils.isEmpty(result)) {
                        YLog.d("ChannelAdapterGooglePlay", "Screen recording, result: " + result);
                    }
                } else {
                    YLog.d("ChannelAdapterGooglePlay", "Screen recording, data is null");
                }

            } else if (resultCode == Activity.RESULT_OK && requestCode == PLAY_SERVICES_RESOLUTION_REQUEST) {
                YLog.d("ChannelAdapterGooglePlay", "PLAY_SERVICES_RESOLUTION_REQUEST");
            }

        } catch (Exception e) {
            YLog.d("ChannelAdapterGooglePlay", "onActivityResult " + e.getMessage());
        }

    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For any other status the Google error dialog
     * is shown when the problem can be fixed by the user, and false is returned either way.
     */
    private boolean checkPlayServices(Activity activity) {
        /**
         * 检查手机上是否安装了GMS并且是可用的
         */
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // Shown with PLAY_SERVICES_RESOLUTION_REQUEST as its request code so the outcome
                // can be matched in onActivityResult.
                googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

}
