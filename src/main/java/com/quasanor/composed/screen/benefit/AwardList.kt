/*
 * Holds the mutable list of award codes, each pairing a code string with an info message and the
 * same eight numeric arguments, plus one entry keyed by the app version.
 */
package com.quasanor.composed.screen.benefit

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.util.getVersion

val awardList = mutableListOf(
    AwardItem(
        code = "无尽的元素使",
        info = "欢迎加入QQ群123456789获得更多攻略和游戏资讯",
        40, 40, 2, 2, 24, 24, 24, 24
    ),
    AwardItem(
        code = "青山云下",
        info = "感谢玩家【青山云下】帮忙验证bug，提供宝贵的建议～",
        40, 40, 2, 2, 24, 24, 24, 24
    ),
    AwardItem(
        code = "Orion",
        info = "感谢玩家【Orion】帮忙验证bug，管理群内事物，提供宝贵的建议～",
        40, 40, 2, 2, 24, 24, 24, 24
    ),
    AwardItem(
        code = "BugReporter",
        info = "感谢你反馈的bug～",
        40, 40, 2, 2, 24, 24, 24, 24
    ),
    AwardItem(
        code = "1000",
        info = "恭喜QQ群1000人，感谢大家的喜爱，我们会继续努力的～",
        40, 40, 2, 2, 24, 24, 24, 24
    ),
).apply {
    // On a null version nothing is appended, leaving the five fixed entries; otherwise the version
    // is both the code and the argument of its message.
    getVersion(GameApplication.instance)?.let {
        add(
            AwardItem(
                code = it,
                info = GameApplication.instance.getString(R.string.code_award_version, it),
                40, 40, 2, 2, 24, 24, 24, 24
            )
        )
    }
}
