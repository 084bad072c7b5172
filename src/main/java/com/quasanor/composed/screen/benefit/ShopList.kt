/*
 * Holds the purchasable bundles that BenefitFragment lists, each an AwardItem whose code is one of
 * the product constants. A row shows the entry's title, info, icon and price. The message after a
 * successful payment is rebuilt by getAwardString from the numeric fields, not from info.
 */
package com.quasanor.composed.screen.benefit

import com.quasanor.composed.R

val shopList = mutableListOf(
    AwardItem(
        code = SPECIAL_OFFER,
        info = "Only once！Death token×600,Resurrection stone×10",
        deathCoin = 600,
        reliveStone = 10,
        price = "1.99$",
        limited = true,
        icon = R.drawable.sales_80,
        title = "Special Offer"
    ),
    AwardItem(
        code = MASTERS_TREASURE_I,
        info = "Death token×90,Endless cube×350,Resurrection stone×3",
        deathCoin = 90,
        endlessDeathCoin = 350,
        reliveStone = 3,
        price = "4.99$",
        hot = true,
        icon = R.drawable.sales_20,
        title = "Master's Treasure Ⅰ"
    ),
    AwardItem(
        code = MASTERS_TREASURE_II,
        info = "Death token×400,Endless cube×1650,Resurrection stone×12",
        deathCoin = 400,
        endlessDeathCoin = 1650,
        reliveStone = 12,
        price = "19.99$",
        icon = R.drawable.sales_30,
        title = "Master's Treasure Ⅱ"
    ),
    AwardItem(
        code = MASTERS_TREASURE_III,
        info = "Death token×1450,Endless cube×5850,Resurrection stone×36",
        deathCoin = 1450,
        endlessDeathCoin = 5850,
        reliveStone = 36,
        price = "49.99$",
        icon = R.drawable.sales_50,
        title = "Master's Treasure Ⅲ"
    ),
    AwardItem(
        code = ARTIFACT_TREASURE_I,
        info = "Endless cube×600,War steel×175,Death spirit jade×175,Magic spar×175,Soul in bottle×175,Trial coin×6,Resurrection stone×6",
        endlessDeathCoin = 600,
        reliveStone = 6,
        ticket = 6,
        fragment1 = 175,
        fragment2 = 175,
        fragment3 = 175,
        fragment4 = 175,
        price = "19.99$",
        icon = R.drawable.sales_20,
        title = "Artifact Treasure Ⅰ"
    ),
    AwardItem(
        code = ARTIFACT_TREASURE_II,
        info = "Endless cube×1400,War steel×415,Death spirit jade×415,Magic spar×415,Soul in bottle×415,Trial coin×12,Resurrection stone×12",
        endlessDeathCoin = 1400,
        reliveStone = 12,
        ticket = 12,
        fragment1 = 415,
        fragment2 = 415,
        fragment3 = 415,
        fragment4 = 415,
        price = "39.99$",
        hot = true,
        icon = R.drawable.sales_30,
        title = "Artifact Treasure Ⅱ"
    ),
    AwardItem(
        code = ARTIFACT_TREASURE_III,
        info = "Endless cube×2350,War steel×725,Death spirit jade×725,Magic spar×725,Soul in bottle×725,Trial coin×21,Resurrection stone×21",
        endlessDeathCoin = 2350,
        reliveStone = 21,
        ticket = 21,
        fragment1 = 725,
        fragment2 = 725,
        fragment3 = 725,
        fragment4 = 725,
        price = "49.99$",
        hot = true,
        icon = R.drawable.sales_50,
        title = "Artifact Treasure Ⅲ"
    ),
    AwardItem(
        code = DEATH_TOKEN_80,
        info = "Death token×80",
        deathCoin = 80,
        price = "0.99$",
        title = "Death token×80"
    ),
    AwardItem(
        code = DEATH_TOKEN_500,
        info = "Death token×500",
        deathCoin = 500,
        price = "4.99$",
        icon = R.drawable.sales_20,
        title = "Death token×500"
    ),
    AwardItem(
        code = DEATH_TOKEN_1200,
        info = "Death token×1200",
        deathCoin = 1200,
        price = "9.99$",
        icon = R.drawable.sales_34,
        title = "Death token×1200"
    ),
    AwardItem(
        code = DEATH_TOKEN_2500,
        info = "Death token×2500",
        deathCoin = 2500,
        price = "19.99$",
        icon = R.drawable.sales_36,
        title = "Death token×2500"
    ),
    AwardItem(
        code = DEATH_TOKEN_6800,
        info = "Death token×6800",
        deathCoin = 6800,
        price = "49.99$",
        icon = R.drawable.sales_41,
        title = "Death token×6800"
    ),
    AwardItem(
        code = ENDLESS_CUBE_80,
        info = "Endless cube×80",
        endlessDeathCoin = 80,
        price = "0.99$",
        title = "Endless cube×80"
    ),
    AwardItem(
        code = ENDLESS_CUBE_500,
        info = "Endless cube×500",
        endlessDeathCoin = 500,
        price = "4.99$",
        icon = R.drawable.sales_20,
        title = "Endless cube×500"
    ),
    AwardItem(
        code = ENDLESS_CUBE_1200,
        info = "Endless cube×1200",
        endlessDeathCoin = 1200,
        price = "9.99$",
        icon = R.drawable.sales_34,
        title = "Endless cube×1200"
    ),
    AwardItem(
        code = ENDLESS_CUBE_2500,
        info = "Endless cube×2500",
        endlessDeathCoin = 2500,
        price = "19.99$",
        icon = R.drawable.sales_36,
        title = "Endless cube×2500"
    ),
    AwardItem(
        code = ENDLESS_CUBE_6800,
        info = "Endless cube×6800",
        endlessDeathCoin = 6800,
        price = "49.99$",
        icon = R.drawable.sales_41,
        title = "Endless cube×6800"
    )
)
