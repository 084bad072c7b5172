/*
 * Base for DialogJobsTest that builds LoginActivity and GameActivity under Robolectric and hands
 * them the intents that ARouter navigation records on the shadow application. startLogin() must
 * run first: it sets login and loads the skill and race pools that player() and the dialogs read.
 * After a goto* call, deliver() turns the recorded intent into a new or updated activity and
 * dialog() finds the fragment by its tag. Every controller built is kept in one list so tearDown
 * can close them all.
 */
package com.quasanor.composed

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.ComposeSemantics.idle
import com.quasanor.composed.ComposeSemantics.idleUntil
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.race.initRacePool
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.initSkillPool
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.screen.game.GameActivity
import com.quasanor.composed.screen.login.LoginActivity
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.setIntValueByKey
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The screens as a player reaches them: activities built from the routes that ARouter records. */
abstract class GameScreens {
    /**
     * Controllers in the order they were built; tearDown walks them reversed, so GameActivity,
     * built later, is closed before LoginActivity.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    lateinit var login: ActivityController<LoginActivity>
    var game: ActivityController<GameActivity>? = null

    @After
    fun tearDown() {
        // Each activity goes through pause, stop and destroy; then pending work is idled, Compose
        // state settled and the ARouter instance destroyed.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        idle(50)
        ComposeSemantics.settleStore()
        ARouter.getInstance().destroy()
    }

    /** The launcher's LoginActivity, with the skill and race tables loaded as a game start loads them. */
    fun startLogin(): LoginActivity {
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().also { controllers += it }
        var loaded = false
        val activity = login.get()
        // The pools load in the activity's lifecycleScope and a flag is set at the end; idleUntil
        // runs queued work until the flag flips.
        activity.lifecycleScope.launch { initSkillPool(activity); initRacePool(activity); loaded = true }
        idleUntil { loaded }
        return activity
    }

    /** Delivers the intent that the last navigation() recorded to its activity; returns that activity. */
    fun deliver(): FragmentActivity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity leaves the intent queued while waiting; nextStartedActivity then
        // removes it, so each intent is delivered once.
        idleUntil { app.peekNextStartedActivity() != null }
        val intent: Intent = app.nextStartedActivity
        if (intent.component!!.className == GameActivity::class.java.name) {
            val g = game
            // The first GameActivity intent builds the activity through setup(); later ones go
            // through newIntent, so dialogs open over the same activity.
            if (g == null) game = Robolectric.buildActivity(GameActivity::class.java, intent).setup().also { controllers += it }
            else g.newIntent(intent)
        } else {
            // Any intent not for GameActivity must be for LoginActivity, which startLogin() has
            // already built and which gets it as a new intent.
            assertEquals(LoginActivity::class.java.name, intent.component!!.className)
            login.newIntent(intent)
        }
        idle()
        return if (intent.component!!.className == GameActivity::class.java.name) game!!.get() else login.get()
    }

    /** The dialog fragment shown under [tag] over [activity]. */
    fun dialog(activity: FragmentActivity, tag: String): DialogFragment {
        idle()
        // Fails with the tag and the activity's name when no DialogFragment is under that tag.
        val fragment = activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment
            ?: throw AssertionError("no dialog '$tag' over ${activity.javaClass.simpleName}")
        assert(fragment.dialog?.isShowing == true)
        return fragment
    }

    /** Clicks the node whose content description is [desc] (icons of the skill lists). */
    fun clickIcon(view: View, desc: String) {
        // The description only has to contain desc, and OnClick is required so an image with the
        // same description but no action is skipped.
        val node = ComposeSemantics.nodes(view).first { n ->
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(desc) == true &&
                n.config.getOrNull(SemanticsActions.OnClick) != null
        }
        node.config.getOrNull(SemanticsActions.OnClick)!!.action!!()
        idle()
    }

    /** Waits until [text] shows in [view]. */
    fun waitFor(view: View, text: String) = try {
        // On timeout the error lists the texts found, the view's size and every node's bounds.
        idleUntil { text in ComposeSemantics.texts(view) }
    } catch (e: AssertionError) {
        throw AssertionError("'$text' not among ${ComposeSemantics.texts(view)} (view ${view.width}x${view.height}, " +
            ComposeSemantics.nodes(view).joinToString { it.boundsInRoot.toString() } + ")")
    }

    /** Taps the enabled button labelled [text] (a tips line may show the same words). */
    fun tap(view: View, text: String) {
        // Waits first because the button may appear only after recomposition; the exact text match
        // and the OnClick check keep a tips line with the same or longer words from being clicked.
        idleUntil {
            ComposeSemantics.nodes(view).any { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        }
        ComposeSemantics.nodes(view).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null &&
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
            .config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /**
     * stored and store read and write int preferences synchronously through runBlocking.
     */
    fun stored(key: String, default: Int = 0): Int = runBlocking { getIntFlowByKey(key, default).first() }
    fun store(key: String, value: Int) = runBlocking { setIntValueByKey(key, value) }

    /** A player of the first race who learned that race's first skill. */
    fun player(): Role = Role(roleIdentifier = PlayerIdentifier()).apply {
        addRace(RaceFactory.allRace[0])
        // The skill is the first in the pool from any of the first race's trees, learned under the
        // role's own identifier.
        learnSkill(skillPool.first { it.treeId in RaceFactory.allRace[0].raceSkillTreeIds }, roleIdentifier)
    }
}
