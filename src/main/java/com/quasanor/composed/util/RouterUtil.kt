/*
 * Routes in-app navigation to dialog sub-pages. Each goto function builds an ARouter request to
 * the login or game activity route and attaches a "sub_page" key string. Detail pages also attach
 * a model serialized to JSON with the shared Moshi instance. gotoSubPage is the receiving side:
 * given a FragmentActivity and its Intent, it reads "sub_page" from the extras and rebuilds any
 * model from JSON. It then shows the matching fragment, using the key as its tag. Key strings and
 * extra names must match exactly on both sides, and an unmatched key is only logged.
 */
package com.quasanor.composed.util

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.json.MoshiInstance
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.screen.about.AboutFragment
import com.quasanor.composed.screen.benefit.BenefitFragment
import com.quasanor.composed.screen.chooserole.ChooseRoleDialogFragment
import com.quasanor.composed.screen.chooserole.ForgetRoleDialogFragment
import com.quasanor.composed.screen.coin.DeathCoinFragment
import com.quasanor.composed.screen.coin.EndlessDeathCoinFragment
import com.quasanor.composed.screen.game.GameActivity
import com.quasanor.composed.screen.gameover.GameOverFragment
import com.quasanor.composed.screen.gift.GiftFragment
import com.quasanor.composed.screen.holy.HolyWeaponFragment
import com.quasanor.composed.screen.illustration.SkillIllustrationFragment
import com.quasanor.composed.screen.jjc.JJCInfoFragment
import com.quasanor.composed.screen.learnskill.LearnEndlessSkillDialogFragment
import com.quasanor.composed.screen.learnskill.LearnSkillDialogFragment
import com.quasanor.composed.screen.newbee.NewPlayerInfoFragment
import com.quasanor.composed.screen.palace.DeathPalaceFragment
import com.quasanor.composed.screen.palace.EndlessDeathPalaceFragment
import com.quasanor.composed.screen.rank.EndlessRankFragment
import com.quasanor.composed.screen.roledetail.RoleDetailFragment
import com.quasanor.composed.screen.skilldetail.SkillDetailFragment
import com.quasanor.composed.screen.skilldetail.SkillTreeDetailFragment
import com.quasanor.composed.screen.treasure.ChooseTreasureDialogFragment

import timber.log.Timber

/**
 * Returns without doing anything when the intent or its extras are null. Each recognised key
 * creates a new fragment instance and shows it through the activity's supportFragmentManager.
 */
fun gotoSubPage(activity:FragmentActivity,intent: Intent?){
    if (intent ==null){
        return
    }
    val extras = intent.extras ?: return
    val path = extras.getString("sub_page","") ?: return
    when(path){
        "forget_role" -> {
            ForgetRoleDialogFragment().show(activity.supportFragmentManager,"forget_role")
        }
        "choose_role" -> {
            ChooseRoleDialogFragment().show(activity.supportFragmentManager,"choose_role")
        }
        "choose_treasure" -> {
            ChooseTreasureDialogFragment().show(activity.supportFragmentManager,"choose_treasure")
        }
        "jjc" -> {
            JJCInfoFragment().show(activity.supportFragmentManager,"jjc")
        }
        "learn_skill" -> {
            LearnSkillDialogFragment().show(activity.supportFragmentManager,"learn_skill")
        }
        "learn_endless_skill" -> {
            LearnEndlessSkillDialogFragment().show(activity.supportFragmentManager,"learn_endless_skill")
        }
        "holy_weapon" -> {
            HolyWeaponFragment().show(activity.supportFragmentManager,"holy_weapon")
        }
        "death_coin" -> {
            DeathCoinFragment().show(activity.supportFragmentManager,"death_coin")
        }
        "death_palace" -> {
            DeathPalaceFragment().show(activity.supportFragmentManager,"death_palace")
        }
        "endless_death_coin" -> {
            EndlessDeathCoinFragment().show(activity.supportFragmentManager,"endless_death_coin")
        }
        "endless_death_palace" -> {
            EndlessDeathPalaceFragment().show(activity.supportFragmentManager,"endless_death_palace")
        }
        "about" -> {
            AboutFragment().show(activity.supportFragmentManager,"about")
        }
        "gift" ->{
            GiftFragment().show(activity.supportFragmentManager,"gift")
        }
        "endless_rank" -> {
            EndlessRankFragment().show(activity.supportFragmentManager,"endless_rank")
        }
        "benefit" -> {
            BenefitFragment().show(activity.supportFragmentManager,"benefit")
        }
        "skill_illustration" -> {
            SkillIllustrationFragment().show(activity.supportFragmentManager,"skill_illustration")
        }
        "new_player_info" -> {
            NewPlayerInfoFragment().show(activity.supportFragmentManager,"new_player_info")
        }
        "skill_detail" -> {
            // Rebuilds the Skill from the JSON that gotoSkillDetail wrote under "key_skill". If
            // the adapter yields null, the function returns without showing a dialog.
            val skill = MoshiInstance.instance
                .adapter(Skill::class.java).fromJson(extras.getString("key_skill","")) ?: return
            SkillDetailFragment(skill).show(activity.supportFragmentManager,"skill_detail")
        }
        "role_detail" -> {
            val role = MoshiInstance.instance
                .adapter(Role::class.java).fromJson(extras.getString("key_role","")) ?: return
            RoleDetailFragment(role).show(activity.supportFragmentManager,"role_detail")
        }
        "skill_tree_detail" -> {
            // Reads the same "key_role" JSON as role_detail, but a null parse result here throws
            // NullPointerException through !! instead of returning.
            val role = MoshiInstance.instance
                .adapter(Role::class.java).fromJson(extras.getString("key_role",""))!!
            SkillTreeDetailFragment(role).show(activity.supportFragmentManager,"skill_tree_detail")
        }
        "game_over" -> {
            // Defaults to false when "key_win_all" is absent. gotoGameOver sets it from its win
            // argument.
            val winAllRound = extras.getBoolean("key_win_all", false)
            GameOverFragment(winAllRound).show(activity.supportFragmentManager,"game_over")
        }
        else -> {
            // An unmatched key is logged at error level through Timber and otherwise ignored.
            Timber.e("schema matches nothing $path")
        }
    }
}

/**
 * Serializes the skill to JSON so it can travel as a String extra. The skill_detail branch of
 * gotoSubPage parses it back with the same adapter.
 */
fun gotoSkillDetail(skill: Skill){
    ARouter.getInstance()
        .build(getCurrentActivityRoute())
        .withString("sub_page","skill_detail")
        .withString("key_skill",
            MoshiInstance.instance
                .adapter(Skill::class.java).toJson(skill))
        .navigation()
}

/**
 * Returns "/main/game" when GameApplication.topActivity is a GameActivity and "/main/login" in
 * every other case, including null. Pages opened this way appear over whichever of the two screens
 * is current.
 */
fun getCurrentActivityRoute():String{
    if (GameApplication.topActivity is GameActivity){
        return "/main/game"
    }else{
        return "/main/login"
    }
}

/**
 * Same shape as gotoSkillDetail, but carries a Role under "key_role", which the role_detail branch
 * reads back.
 */
fun gotoRoleDetail(role: Role){
    ARouter.getInstance()
        .build(getCurrentActivityRoute())
        .withString("sub_page","role_detail")
        .withString("key_role",
            MoshiInstance.instance
                .adapter(Role::class.java).toJson(role))
        .navigation()
}

/**
 * Sends the same "key_role" payload as gotoRoleDetail. Only the sub_page value differs, which
 * selects the skill tree dialog instead.
 */
fun gotoSkillTreeDetail(role: Role){
    ARouter.getInstance()
        .build(getCurrentActivityRoute())
        .withString("sub_page","skill_tree_detail")
        .withString("key_role",
            MoshiInstance.instance
                .adapter(Role::class.java).toJson(role))
        .navigation()
}

/**
 * Always targets the game route rather than the current one. The result travels as a Boolean extra
 * rather than as JSON.
 */
fun gotoGameOver(win: Boolean){
    ARouter.getInstance()
        .build("/main/game")
        .withString("sub_page","game_over")
        .withBoolean("key_win_all",win)
        .navigation()
}

/**
 * This function and the next five always target "/main/login", whichever activity is on top.
 */
fun gotoDeathRollPalace(){
    ARouter.getInstance().build("/main/login").withString("sub_page","death_palace").navigation()
}

fun gotoEndlessDeathRollPalace(){
    ARouter.getInstance().build("/main/login").withString("sub_page","endless_death_palace").navigation()
}

fun gotoEndlessRank(){
    ARouter.getInstance().build("/main/login").withString("sub_page","endless_rank").navigation()
}

fun gotoDeathCoin(){
    ARouter.getInstance().build("/main/login").withString("sub_page","death_coin").navigation()
}

fun gotoEndlessDeathCoin(){
    ARouter.getInstance().build("/main/login").withString("sub_page","endless_death_coin").navigation()
}

fun gotoBenefit(){
    ARouter.getInstance().build("/main/login").withString("sub_page","benefit").navigation()
}

/**
 * This function and the next three follow whichever activity is on top, using
 * getCurrentActivityRoute.
 */
fun gotoAbout(){
    ARouter.getInstance().build(getCurrentActivityRoute())
        .withString("sub_page","about").navigation()
}

fun gotoSkillIllustration(){
    ARouter.getInstance().build(getCurrentActivityRoute())
        .withString("sub_page","skill_illustration").navigation()
}

fun gotoGift(){
    ARouter.getInstance().build(getCurrentActivityRoute())
        .withString("sub_page","gift").navigation()
}

fun gotoHolyWeapon(){
    ARouter.getInstance().build(getCurrentActivityRoute())
        .withString("sub_page","holy_weapon").navigation()
}

/**
 * This function and the next six always target "/main/game". The function names differ from the
 * keys: gotoRaceShop opens choose_role, and gotoForgetRace opens forget_role.
 */
fun gotoRaceShop(){
    ARouter.getInstance().build("/main/game")
        .withString("sub_page","choose_role").navigation()
}

fun gotoNewPlayerInfo(){
    ARouter.getInstance().build("/main/game")
        .withString("sub_page","new_player_info").navigation()
}

fun gotoJJCInfo(){
    ARouter.getInstance().build("/main/game")
        .withString("sub_page","jjc").navigation()
}

fun gotoSkillShop(){
    ARouter.getInstance().build("/main/game")
        .withString("sub_page","learn_skill").navigation()
}

fun gotoTreasure(){
    ARouter.getInstance().build("/main/game")
        .withString("sub_page","choose_treasure").navigation()
}

fun gotoEndlessSkillShop(){
    ARouter.getInstance().build("/main/game")
        .withString("sub_page","learn_endless_skill").navigation()
}

fun gotoForgetRace(){
    ARouter.getInstance().build("/main/game")
        .withString("sub_page","forget_role").navigation()
}

/**
 * Opens the login route without adding a sub_page extra.
 */
fun gotoLogin(){
    ARouter.getInstance().build("/main/login").navigation()
}
