/*
 * Tests the Ludo activity by reaching it the way a player does, from the menu. rollWith fixes home
 * 0's roll by buying a dice power before tapping the red dice. place and setField build board
 * states directly, and field reads private state back. idle advances the host clock past
 * animations, timers and computer turns. Pieces are indexed four per home: 0 to 3 for home 0, 4 to
 * 7 for home 1, and so on. Position -1 means a piece is still in base.
 */
package com.dravelin.ludobattle;

import android.content.ComponentName;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LudoTest extends AppTest {

    /**
     * The views of home 0's pieces, in the same order as positions[0..3].
     */
    private static final int[] RED = {R.id.r1, R.id.r2, R.id.r3, R.id.r4};
    /**
     * Kept so that a test can pause, stop, restart or recreate the same activity.
     */
    private ActivityController<Ludo> controller;

    /** Starts a game from the menu: the mode's page, the player count, then play (and sure). */
    private Ludo start(int mode, int count) {
        Board_Game menu = Robolectric.buildActivity(Board_Game.class).setup().get();
        menu.findViewById(mode).performClick();
        menu.findViewById(count).performClick();
        menu.findViewById(R.id.play).performClick();
        // Online mode asks for confirmation before the game starts.
        if (mode == R.id.online)
            menu.findViewById(R.id.sure).performClick();
        controller = Robolectric.buildActivity(Ludo.class, nextStarted(menu)).setup();
        // Lets the setup work posted by onCreate run before the test touches the board.
        idle(100);
        return controller.get();
    }

    /** Home 0 chooses a power and taps its dice; the roll is shown and the pieces are judged. */
    private static void rollWith(Ludo game, int power) {
        game.findViewById(R.id.power_btn).performClick();
        inPopup(power).performClick();
        // Closed so that the dice can be tapped and so that the next popup() returns a newer
        // popup.
        popup().dismiss();
        game.findViewById(R.id.dr).performClick();
        idle(1300);
    }

    /** Puts piece p at step n of its path, as setPos does. */
    private static void place(Ludo game, int p, int n) throws Exception {
        // The -2 call always comes first. For n >= 0 a second call passes n + 1, so place(game, p,
        // 54) sends 55. n = -1 makes only the -2 call.
        game.setPos((byte) -2, (byte) p);
        if (n >= 0)
            game.setPos((byte) (n + 1), (byte) p);
    }

    private static int drawn(View view) {
        // Robolectric records the resource id each drawable was built from, so tests compare it
        // with R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(Ludo game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void setupShowsSeatsMoneyBoardAndArmsHomeZero() throws Exception {
        // Set before the game starts so that home 0's seat shows this name.
        prefs().edit().putString("MyName", "Asha").apply();
        Ludo game = start(R.id.online, R.id.p4But);
        assertEquals("Asha", text(game, R.id.redName));
        assertNotEquals("Player2", text(game, R.id.yellowName));
        assertTrue(text(game, R.id.blueName).length() > 0);
        assertEquals(R.drawable.av1, drawn(game.findViewById(R.id.avatr)));
        assertNotEquals(R.drawable.av1, drawn(game.findViewById(R.id.avaty)));
        // 5000 starting coins minus the 1500 entry fee, shown with grouping.
        assertEquals("3,500", text(game, R.id.textbuycoin));
        assertEquals("20", text(game, R.id.textbuymoney));
        assertEquals(View.VISIBLE, game.findViewById(R.id.power_btn).getVisibility());
        assertTrue(game.findViewById(R.id.dr).isClickable());
        assertFalse(game.findViewById(R.id.dy).isClickable());
        // After 6 s the red timer has passed 100. After 18 s in all, the turn has run out and the
        // red dice is locked.
        idle(6000);
        assertTrue(((ProgressBar) game.findViewById(R.id.progressBarRed)).getProgress() > 100);
        idle(12000);
        assertFalse(game.findViewById(R.id.dr).isClickable());
        assertEquals(1, AppTest.<byte[]>field(game, "counts")[2]);

        Board_Game menu = Robolectric.buildActivity(Board_Game.class).setup().get();
        menu.findViewById(R.id.comp).performClick();
        menu.findViewById(R.id.pawn1).performClick();
        inPopup(R.id.colg).performClick();
        menu.findViewById(R.id.play).performClick();
        game = Robolectric.buildActivity(Ludo.class, nextStarted(menu)).setup().get();
        // Choosing green for home 0 turns the board by 270 degrees and draws the red pieces with
        // the green pawn image.
        assertEquals(270f, game.findViewById(R.id.board_base).getRotation(), 0);
        assertEquals(R.drawable.pawn_green1, drawn(game.findViewById(R.id.r1)));
        assertEquals("Player2", text(game, R.id.yellowName));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.power_btn).getVisibility());
    }

    @Test
    public void aTurnRollsOpensOnASixRollsAgainAndMovesALonePiece() throws Exception {
        Ludo game = start(R.id.online, R.id.p4But);
        // A six lets every red piece open, so all four become tappable and grow to 1.5 scale.
        rollWith(game, R.id.P_6);
        idle(900);
        ImageView dice = game.findViewById(R.id.dr);
        assertEquals(R.drawable.dice6, drawn(dice));
        for (int id : RED) {
            assertTrue(game.findViewById(id).isClickable());
            assertEquals(1.5f, game.findViewById(id).getScaleX(), 0);
        }
        View piece = game.findViewById(R.id.r2);
        piece.performClick();
        idle(1000);
        byte[] positions = field(game, "positions");
        // r2 is piece 1; opening puts it at step 1, on home 0's start square.
        assertEquals(1, positions[1]);
        assertEquals(game.r_start_x, piece.getX(), 1);
        assertEquals(game.r_start_y, piece.getY(), 1);
        // A six grants another roll.
        assertTrue(dice.isClickable());

        rollWith(game, R.id.P_3);
        idle(1500);
        // The 3 moves the only open piece from 1 to 4 without a tap, and piece 0 stays in base.
        assertEquals(4, positions[1]);
        assertEquals(-1, positions[0]);
        assertFalse(dice.isClickable());
        // Each face power costs 5 notes, so the two rolls take 20 down to 10.
        assertEquals("10", text(game, R.id.textbuymoney));
        assertEquals(10, prefs().getInt("Notes", 0));
    }

    @Test
    public void aRollThatFitsNoPiecePassesTheTurn() throws Exception {
        Ludo game = start(R.id.online, R.id.p4But);
        // 54 + 5 = 59 passes the last step, 57, and the other pieces can only leave base on a six,
        // so no piece can move.
        place(game, 0, 54);
        rollWith(game, R.id.P_5);
        idle(2500);
        assertEquals(54, AppTest.<byte[]>field(game, "positions")[0]);
        assertFalse(game.findViewById(R.id.dr).isClickable());
        assertEquals(1, AppTest.<byte[]>field(game, "counts")[2]);
    }

    @Test
    public void theThirdSixPassesTheTurnOnce() throws Exception {
        Ludo game = start(R.id.online, R.id.p2But);
        // Pretends two sixes have already been rolled this turn.
        setField(game, "diceCounter", (byte) 2);
        rollWith(game, R.id.P_6);
        idle(1300);
        assertFalse(game.findViewById(R.id.dr).isClickable());
        assertEquals(1, AppTest.<byte[]>field(game, "counts")[1]);
    }

    @Test
    public void eachHomeHasOneForcedSixWithinTwelveRolls() throws Exception {
        Ludo game = start(R.id.comp, R.id.p4But);
        // Each home gets a forced-six target from 1 to 12. Setting home 0's target to 1 makes its
        // first roll a six, and 13 keeps the other homes from being forced.
        for (int target : AppTest.<int[]>field(game, "countsfor"))
            assertTrue(target >= 1 && target <= 12);
        setField(game, "countsfor", new int[]{1, 13, 13, 13});
        game.findViewById(R.id.dr).performClick();
        idle(1000);
        assertEquals(R.drawable.dice6, drawn(game.findViewById(R.id.dr)));
    }

    @Test
    public void computerHomesRollAndOpenByThemselves() throws Exception {
        Ludo game = start(R.id.comp, R.id.p4But);
        setField(game, "countsfor", new int[]{13, 13, 1, 13});
        // Long enough for home 2's computer turn to roll its forced six.
        idle(17500);
        // Stopping and restarting checks that the computer's turns keep going after a lifecycle
        // round trip.
        controller.pause().stop();
        idle(3500);
        controller.start().resume();
        byte[] positions = field(game, "positions");
        // Four pieces in base sum to -4, so a larger sum means at least one piece left base.
        assertTrue(Arrays.toString(positions), positions[8] + positions[9] + positions[10] + positions[11] > -4);
        idle(30000);
        assertTrue(AppTest.<byte[]>field(game, "counts")[3] > 0);
    }

    @Test
    public void computerPrefersACaptureAndOpeningOnASix() throws Exception {
        Ludo game = start(R.id.comp, R.id.p4But);
        // In these tests, step s of home 1's path is the same square as step (s + 26) % 52 of home
        // 0's. So piece 5 moving 2 from step 5 reaches step 7, where red piece 0 stands at 33.
        place(game, 4, 30);
        place(game, 5, 5);
        place(game, 0, 33);
        setField(game, "chaal", 2);
        assertEquals(5, game.AI((byte) 1));

        // With piece 5 back in base, a six should make the computer open it.
        place(game, 5, -1);
        setField(game, "chaal", 6);
        assertEquals(5, game.AI((byte) 1));
    }

    @Test
    public void aLoneOpponentIsCapturedAndSharedSquaresShrink() throws Exception {
        Ludo game = start(R.id.online, R.id.p4But);
        // Piece 4 at step 39 shares red's square 13, so red's 10 + 3 lands on it.
        place(game, 0, 10);
        place(game, 4, 39);
        rollWith(game, R.id.P_3);
        idle(1500);
        byte[] positions = field(game, "positions");
        assertEquals(13, positions[0]);
        assertEquals(-1, positions[4]);
        // A capture grants another roll.
        assertTrue(game.findViewById(R.id.dr).isClickable());

        // Two home-1 pieces at 42 share red's square 16, so red moves from 13 to 16 without
        // capturing.
        place(game, 5, 42);
        place(game, 6, 42);
        rollWith(game, R.id.P_3);
        idle(1500);
        assertEquals(16, positions[0]);
        assertEquals(42, positions[5]);
        // Pieces sharing a square shrink to half scale.
        assertEquals(0.5f, game.findViewById(R.id.r1).getScaleX(), 0);
        assertEquals(0.5f, game.findViewById(R.id.y2).getScaleX(), 0);
    }

    @Test
    public void firstHomeWinsThreeTimesTheEntryThenTheSummaryCloses() throws Exception {
        Ludo game = start(R.id.online, R.id.p4But);
        for (int p = 0; p < 3; p++)
            place(game, p, 57);
        place(game, 3, 54);
        rollWith(game, R.id.P_3);
        idle(1500);
        // 3500 after the entry plus the 4500 prize, three times the entry, gives 8000.
        assertEquals(8000, prefs().getLong("Coins", 0));
        assertEquals(R.drawable.crown1sm, drawn(game.findViewById(R.id.crow1)));
        // The win summary appears only after this wait.
        idle(5000);
        assertEquals(game.getString(R.string.win1st, "4500"), ((TextView) inPopup(R.id.wintext)).getText().toString());
        inPopup(R.id.sure).performClick();
        assertEquals(new ComponentName(game, Board_Game.class), nextStarted(game).getComponent());
    }

    @Test
    public void aPieceHomeRollsAgainAndALaterHomeGetsTheEntryBack() throws Exception {
        Ludo game = start(R.id.online, R.id.p4But);
        // Pretends one home has already finished, so home 0 finishes second.
        setField(game, "winstanding", (byte) 1);
        place(game, 0, 54);
        place(game, 1, 56);
        place(game, 2, 57);
        place(game, 3, 57);
        rollWith(game, R.id.P_3);
        idle(600);
        // Piece 0 reaches home with 54 + 3, which marks a victory and grants another roll.
        assertEquals(57, AppTest.<byte[]>field(game, "positions")[0]);
        assertTrue(AppTest.<boolean[]>field(game, "victory")[0]);
        assertTrue(game.findViewById(R.id.dr).isClickable());
        rollWith(game, R.id.P_1);
        idle(800);
        // Piece 1's 56 + 1 completes the home. Second place returns the 1500 entry, so 3500 + 1500
        // = 5000.
        assertEquals(5000, prefs().getLong("Coins", 0));
        assertEquals(game.getString(R.string.win2nd, "1500"), ((TextView) inPopup(R.id.wintext)).getText().toString());
    }

    @Test
    public void facePowersGiveTheirFaceAndSwitch() throws Exception {
        Ludo game = start(R.id.online, R.id.p4But);
        game.findViewById(R.id.power_btn).performClick();
        ImageView two = (ImageView) inPopup(R.id.P_2);
        two.performClick();
        // The chosen power shows btn_accept; choosing another power restores the first one's dice
        // face.
        assertEquals(R.drawable.btn_accept, drawn(two));
        inPopup(R.id.P_3).performClick();
        assertEquals(R.drawable.dice2, drawn(two));
        assertEquals(R.drawable.btn_accept, drawn(inPopup(R.id.P_3)));
        game.findViewById(R.id.dr).performClick();
        idle(1000);
        assertEquals(R.drawable.dice3, drawn(game.findViewById(R.id.dr)));
        // Only the final power is paid for: 20 - 5 = 15.
        assertEquals("15", text(game, R.id.textbuymoney));
        assertEquals(15, prefs().getInt("Notes", 0));
    }

    @Test
    public void rangePowersApplyWithPlentyOfNotes() throws Exception {
        Ludo game = start(R.id.online, R.id.p4But);
        // A range power costs 2 notes (20 - 2 = 18) and forces an even roll.
        rollWith(game, R.id.evens_P);
        assertEquals(0, AppTest.<Integer>field(game, "chaal") % 2);
        assertEquals("18", text(game, R.id.textbuymoney));
    }

    @Test
    public void chatShowsInThePlayersCornerForFiveSeconds() {
        Ludo game = start(R.id.comp, R.id.p4But);
        game.findViewById(R.id.btn_chat).performClick();
        inPopup(R.id.ch3).performClick();
        ImageView said = game.findViewById(R.id.chatoutput);
        assertEquals(R.drawable.chat3, drawn(said));
        // Home 0's chat bubble is drawn at the left edge and cleared after 5 s.
        assertEquals(0f, said.getX(), 0);
        idle(5000);
        assertNull(said.getDrawable());
    }

    @Test
    public void infoTellsModePlayersEntryAndWin() {
        // With 3 players online, the entry is 1500 and the win is three times that, 4500.
        Ludo game = start(R.id.online, R.id.p3But);
        game.findViewById(R.id.info).performClick();
        assertEquals(game.getString(R.string.online), ((TextView) inPopup(R.id.gameMode)).getText().toString());
        assertEquals("3", ((TextView) inPopup(R.id.noPlayers)).getText().toString());
        assertEquals("1500", ((TextView) inPopup(R.id.entreeF)).getText().toString());
        assertEquals("4500", ((TextView) inPopup(R.id.winA)).getText().toString());
    }

    @Test
    public void leavingAsksThenReturnsToTheMenuWithNotesSaved() {
        Ludo game = start(R.id.comp, R.id.p4But);
        game.findViewById(R.id.back).performClick();
        inPopup(R.id.canc).performClick();
        assertFalse(popup().isShowing());
        assertFalse(game.isFinishing());
        // Notes are zeroed in the saved prefs so that the later 20 can only come from the game
        // saving its own count when leaving.
        prefs().edit().putInt("Notes", 0).apply();
        game.onBackPressed();
        inPopup(R.id.sure).performClick();
        assertEquals(new ComponentName(game, Board_Game.class), nextStarted(game).getComponent());
        assertEquals(20, prefs().getInt("Notes", 0));
    }

    @Test
    public void aTurnedScreenRestoresTheGame() throws Exception {
        Ludo game = start(R.id.online, R.id.p3But);
        rollWith(game, R.id.P_6);
        game.findViewById(R.id.r2).performClick();
        idle(1000);
        // Changes made after the first roll, so that the restore must carry this newer state.
        place(game, 0, 12);
        place(game, 9, 30);
        setField(game, "winstanding", (byte) 1);
        controller.recreate();
        idle(100);
        Ludo turned = controller.get();
        View piece = turned.findViewById(R.id.r2);
        assertEquals(turned.r_start_x, piece.getX(), 1);
        assertEquals(turned.r_start_y, piece.getY(), 1);
        assertNotEquals(game.findViewById(R.id.r1).getX(), turned.findViewById(R.id.r1).getX());
        assertNotEquals(game, turned);
        byte[] positions = field(turned, "positions");
        assertEquals(12, positions[0]);
        assertEquals(30, positions[9]);
        // poboard, the player count and winstanding must come through the recreate as well.
        assertArrayEquals(AppTest.<byte[]>field(game, "poboard"), AppTest.<byte[]>field(turned, "poboard"));
        assertEquals(3, (byte) AppTest.<Byte>field(turned, "NO_OF_PLAYERS"));
        assertEquals(1, (byte) AppTest.<Byte>field(turned, "winstanding"));
    }
}
