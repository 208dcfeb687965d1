/*
 * Drives the GooglePlay account adapter in the Robolectric game that GooglePlayTestBase builds,
 * and checks what its login callback delivers on success, on a cancelled sign-in and without Play
 * services. The login helper blocks on await until either callback has filled the shared result
 * list. Leaderboards, achievements and cloud saves are checked twice: refused after the Play login
 * alone, then working once the user-center user is also marked logged in. A last test routes an
 * activity result through the basic adapter and looks for it in the log.
 */
package com.drateno.sdk.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.AchievementBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayAccountTest extends GooglePlayTestBase {
    private GooglePlayAccountAdapter account() {
        return (GooglePlayAccountAdapter) channel.getAccountAdapter();
    }

    /**
     * Drops the user-center user after each test, because some tests mark it logged in and that
     * state is held by Yodo1OpsUser.getInstance().
     */
    @After
    public void logOutOfTheUserCenter() {
        Yodo1OpsUser.getInstance().setUser(null);
    }

    /** Logs in and returns what the login callback delivered. */
    private List<Object> login() throws Exception {
        // Success adds playerId, token and extra, and failure adds channelCode, errorCode and
        // errMsg, so after one callback the list holds three entries and callers tell the cases
        // apart by position and type.
        List<Object> result = new ArrayList<>();
        assertTrue(account().login(activity, false, null, new ChannelSDKLoginCallback() {
            @Override
            public void onLogin(String playerId, String token, String extra) {
                result.add(playerId);
                result.add(token);
                result.add(extra);
            }

            @Override
            public void onFailed(int channelCode, int errorCode, String errMsg) {
                result.add(channelCode);
                result.add(errorCode);
                result.add(errMsg);
            }
        }));
        await(() -> !result.isEmpty());
        return result;
    }

    @Test
    public void loginSignsInAndReportsThePlayer() throws Exception {
        // On success the player id is delivered as both playerId and token, extra is null, and the
        // same id is kept in GooglePlayConfig.playerId.
        List<Object> result = login();
        String playerId = PlayGames.getPlayersClient(activity).getCurrentPlayer().getResult().getPlayerId();
        assertEquals(List.of(playerId, playerId), result.subList(0, 2));
        assertNull(result.get(2));
        assertEquals(playerId, GooglePlayConfig.playerId);
        assertNull("Play services are there: no dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginReportsACancelledSignIn() throws Exception {
        // The Play Games sign-in client is told to cancel its next sign-in, which the adapter
        // reports through onFailed with channel code 1, error code 0 and "SignIn Canceled".
        PlayGames.getGamesSignInClient(activity).userCancelsNextSignIn();
        assertEquals(List.of(1, 0, "SignIn Canceled"), login());
    }

    @Test
    public void loginShowsTheErrorDialogWithoutPlayServicesAndGoesOn() throws Exception {
        // Without the Play services package an error dialog is shown, yet login still ends in
        // onLogin: result.get(0) must equal the stored player id string, and an Integer channel
        // code from onFailed would not equal it.
        shadowOf(app.getPackageManager()).removePackage(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
        List<Object> result = login();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(GooglePlayConfig.playerId, result.get(0));
    }

    @Test
    public void accountFeaturesNeedTheUserCenterLogin() throws Exception {
        // Only the Play login is done here, because the user-center user is not marked logged in,
        // so every feature below returns false.
        login();
        List<Integer> statuses = new ArrayList<>();
        GooglePlayAccountAdapter account = account();
        assertFalse(account.openLeaderboards(activity));
        assertFalse(account.openAssignLeaderboards(activity, "lb"));
        assertFalse(account.updateScore(activity, "lb", 5));
        assertFalse(account.achievementsUnlock(activity, "a", 1));
        assertFalse(account.achievementsOpen(activity));
        // The two methods that take callbacks still answer at once with status 0, because statuses
        // is checked right after the calls with no await.
        assertFalse(account.getAchievementSteps(activity, (status, code, msg) -> statuses.add(status)));
        assertFalse(account.saveToCloud(activity, "slot", "data"));
        assertFalse(account.loadToCloud(activity, "slot", (status, code, msg) -> statuses.add(status)));
        assertEquals(List.of(0, 0), statuses);
        assertNull(PlayGames.getLeaderboardsClient(activity).bestScore("lb"));
    }

    /**
     * Takes the next activity started for result, checks its action and returns its request code,
     * so each call uses up one started activity, in order.
     */
    private int startedForResult(String action) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        return started.requestCode;
    }

    @Test
    public void withBothLoginsTheAccountFeaturesWork() throws Exception {
        Yodo1OpsUser.getInstance().getUser().setIsLogin(true);
        login();
        GooglePlayAccountAdapter account = account();

        assertTrue(account.openLeaderboards(activity));
        // The screen is only started once the main looper runs, so the looper is drained before
        // the started activity is read.
        idle();
        // Both leaderboard screens use request code 2001, and the achievements screen uses 2002.
        assertEquals(2001, startedForResult(LeaderboardsClient.ACTION_VIEW_LEADERBOARDS));
        assertTrue(account.openAssignLeaderboards(activity, "lb"));
        idle();
        assertEquals(2001, startedForResult(LeaderboardsClient.ACTION_VIEW_LEADERBOARD_SCORES));

        assertTrue(account.updateScore(activity, "lb", 500));
        assertEquals(Long.valueOf(500), PlayGames.getLeaderboardsClient(activity).bestScore("lb"));

        // A positive count sets the steps of an incremental achievement (3 here). A count of 0
        // unlocks the achievement outright, which reads back as AchievementsClient.UNLOCKED.
        assertTrue(account.achievementsUnlock(activity, "steps", 3));
        assertTrue(account.achievementsUnlock(activity, "boss", 0));
        AchievementBuffer achievements = PlayGames.getAchievementsClient(activity).load(true).getResult().get();
        assertEquals(3, achievements.getSteps("steps"));
        assertEquals(AchievementsClient.UNLOCKED, achievements.getSteps("boss"));

        assertTrue(account.achievementsOpen(activity));
        idle();
        assertEquals(2002, startedForResult(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS));

        List<Object> steps = new ArrayList<>();
        assertTrue(account.getAchievementSteps(activity, (status, code, msg) -> steps.add(status)));
        await(() -> !steps.isEmpty());
        assertEquals(List.of(1), steps);
    }

    @Test
    public void cloudSaveLoadsBack() throws Exception {
        Yodo1OpsUser.getInstance().getUser().setIsLogin(true);
        login();
        account().saveToCloud(activity, "slot-1", "level=7;gold=120");
        idle();
        List<Object> loaded = new ArrayList<>();
        for (int load = 1; load <= 2; load++) {
            // Each callback adds a status and a message, so the first load must bring the list to
            // 2 entries and the second to 4.
            int answered = 2 * load;
            assertTrue(account().loadToCloud(activity, "slot-1", (status, code, msg) -> {
                loaded.add(status);
                loaded.add(msg);
            }));
            await(() -> loaded.size() == answered);
        }
        assertEquals("the second load opens it again", List.of(1, "level=7;gold=120", 1, "level=7;gold=120"), loaded);
    }

    @Test
    public void activityResultsReachTheAccountAdapter() {
        // Clears earlier logs so that only output from this call can match.
        ShadowLog.clear();
        // Request code 2004 goes through the basic adapter, and the account adapter is expected to
        // log PLAY_SERVICES_RESOLUTION_REQUEST under the channel's tag.
        channel.getBasicAdapter().onActivityResult(activity, 2004, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowLog.getLogsForTag("ChannelAdapterGooglePlay").stream()
                .anyMatch(log -> log.msg.equals("PLAY_SERVICES_RESOLUTION_REQUEST")));
    }
}
