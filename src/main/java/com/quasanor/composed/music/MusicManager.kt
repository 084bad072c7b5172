package com.quasanor.composed.music

import android.media.MediaPlayer
import android.media.SoundPool
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.environment.Environment
import com.quasanor.composed.model.environment.dark
import com.quasanor.composed.model.environment.jungle
import com.quasanor.composed.model.environment.light
import com.quasanor.composed.thread.musicDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Music (one looping track at a time) and sound effects. All player work runs on musicDispatcher,
 * one task at a time.
 */
object MusicManager {

    enum class SoundEffect(val resId: Int) {
        BossBattleBegin(R.raw.boss_battle_begin),
        NormalBattleBegin(R.raw.normal_battle_begin),
        NormalAttack(R.raw.normal_attack),
        BeingSkill(R.raw.being_skill),
        GetHeal(R.raw.get_heal),
        OtherSkill(R.raw.other_skill),
        Coin(R.raw.coin),
        LevelUp(R.raw.level_up),
    }

    /**
     * The player's mute switch.
     */
    var mute = false
        private set

    /**
     * Muted while a reward video plays, apart from the player's switch.
     */
    private var mutedByAd = false

    private var mediaPlayer: MediaPlayer? = null
    private var currentMusic = 0
    private var soundPool: SoundPool? = null
    private val soundIds = HashMap<SoundEffect, Int>()

    suspend fun playBackground() = playMusic(R.raw.background)

    suspend fun playDungeon() = playMusic(R.raw.dungeon)

    suspend fun playBattle(environment: Environment) = playMusic(
        when (environment) {
            light -> R.raw.battle_light
            dark -> R.raw.battle_dark
            jungle -> R.raw.battle_jungle
            else -> R.raw.battle_disaster
        }
    )

    /**
     * Returns at once; the effect plays on musicDispatcher.
     */
    fun playSound(effect: SoundEffect) {
        GameApplication.applicationScope.launch(musicDispatcher) {
            if (mute || mutedByAd) return@launch
            val pool = soundPool ?: SoundPool.Builder().setMaxStreams(MAX_STREAMS).build().also { pool ->
                // Samples load asynchronously: an effect asked for before its sample is ready stays silent.
                SoundEffect.values().forEach {
                    soundIds[it] = pool.load(GameApplication.instance, it.resId, 1)
                }
                soundPool = pool
            }
            soundIds[effect]?.let { pool.play(it, 1f, 1f, 1, 0, 1f) }
        }
    }

    fun switchMute() {
        mute = !mute
        updatePlaying()
    }

    fun muteByAd(muted: Boolean) {
        mutedByAd = muted
        updatePlaying()
    }

    /**
     * Switches to the given track; asking for the track already loaded keeps it playing on.
     */
    private suspend fun playMusic(resId: Int) = withContext(musicDispatcher) {
        if (currentMusic == resId && mediaPlayer != null) return@withContext
        mediaPlayer?.release()
        currentMusic = resId
        // create answers null when the sound cannot be opened; the game then runs silent.
        mediaPlayer = MediaPlayer.create(GameApplication.instance, resId)?.apply {
            isLooping = true
            if (!mute && !mutedByAd) start()
        }
    }

    private fun updatePlaying() {
        GameApplication.applicationScope.launch(musicDispatcher) {
            val player = mediaPlayer ?: return@launch
            if (mute || mutedByAd) {
                if (player.isPlaying) player.pause()
            } else if (!player.isPlaying) {
                player.start()
            }
        }
    }

    private const val MAX_STREAMS = 4
}
