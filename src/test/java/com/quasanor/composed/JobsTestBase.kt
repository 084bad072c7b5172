package com.quasanor.composed

import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.ComposeSemantics.click
import com.quasanor.composed.ComposeSemantics.idle
import com.quasanor.composed.ComposeSemantics.idleUntil
import com.quasanor.composed.ComposeSemantics.nodes
import com.quasanor.composed.ComposeSemantics.texts
import com.quasanor.composed.ComposeSemantics.windowRoots
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.game.GameActivity
import com.quasanor.composed.screen.login.LoginActivity
import com.quasanor.composed.sp.KEY_NEW_PLAYER_INFO
import com.quasanor.composed.sp.setIntValueByKey
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Drives the game as a player does: the launcher activity, taps, and the routes ARouter starts. */
abstract class JobsTestBase {
    protected var login: ActivityController<LoginActivity>? = null
    protected var game: ActivityController<GameActivity>? = null

    @After
    fun tearDown() {
        listOfNotNull(game, login).forEach {
            val state = (it.get() as androidx.lifecycle.LifecycleOwner).lifecycle.currentState
            if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) it.pause()
            if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) it.stop()
            if (state != androidx.lifecycle.Lifecycle.State.DESTROYED) it.destroy()
        }
        idle(50)
        ComposeSemantics.settleStore()
        ARouter.getInstance().destroy()
    }

    /** Starts LoginActivity through the manifest and waits for the main menu. */
    fun menu(): View {
        login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val view = login!!.get().window.decorView
        idleUntil { "New game" in texts(view) }
        return view
    }

    /** The next activity start ARouter asked for (Robolectric records it; the test delivers it). */
    fun nextRoute(): Intent {
        var intent: Intent? = null
        idleUntil(30_000) { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Delivers the next route to the game screen: it creates GameActivity, later ones arrive as new intents. */
    fun routeToGame(): GameActivity {
        val intent = nextRoute()
        assertEquals(GameActivity::class.java.name, intent.component!!.className)
        login?.pause()?.stop()
        if (game == null) game = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        else game!!.newIntent(intent)
        idle()
        return game!!.get()
    }

    /** The view of the dialog fragment shown with [tag] over the game screen. */
    fun dialog(tag: String): View {
        val fragment = game!!.get().supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        idle()
        return fragment.requireView()
    }

    fun root(text: String): View = windowRoots().last { text in texts(it) }

    fun node(view: View, what: String, match: (SemanticsNode) -> Boolean): SemanticsNode =
        nodes(view).firstOrNull(match) ?: throw AssertionError("no $what among ${texts(view)}")

    /** Taps the first clickable whose image says [description] (icons have no text). */
    fun clickIcon(view: View, description: String) {
        node(view, description) {
            description in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() &&
                it.config.getOrNull(SemanticsActions.OnClick) != null
        }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Taps the [index]th "Buy"/"Choose" button of a shop. */
    fun tapNth(view: View, index: Int) {
        nodes(view).filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Buy" || it.text == "Choose" } }[index]
            .config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /**
     * Taps "New game" (confirming over a save) and walks the start: the guide for a new player,
     * the free first race, the first skill; returns the game screen with the first enemies.
     */
    fun newGame(newPlayer: Boolean = false): GameActivity {
        runBlocking { setIntValueByKey(KEY_NEW_PLAYER_INFO, if (newPlayer) 0 else 1) }
        val view = menu()
        click(view, "New game")
        if ("Continue" in texts(view)) click(root("Start a new game?"), "OK")
        routeToGame()
        if (newPlayer) {
            routeToGame()
            clickIcon(dialog("new_player_info"), "Close")
        }
        routeToGame()
        tapNth(dialog("choose_role"), 0)
        routeToGame()
        click(dialog("learn_skill"), "Buy")
        idleUntil { Repository.enemies.value.isNotEmpty() }
        return game!!.get()
    }
}
