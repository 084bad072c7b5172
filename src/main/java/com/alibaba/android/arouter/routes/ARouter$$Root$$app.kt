package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.quasanor.composed.screen.game.GameActivity
import com.quasanor.composed.screen.login.LoginActivity

/**
 * The route table that ARouter's annotation processor would generate for this module: group "main"
 * and its two activity routes. ARouter.init finds this package's classes by name.
 */
class `ARouter$$Root$$app` : IRouteRoot {
    override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
        routes["main"] = `ARouter$$Group$$main`::class.java
    }
}

class `ARouter$$Group$$main` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/main/login"] = RouteMeta.build(RouteType.ACTIVITY, LoginActivity::class.java, "/main/login", "main", null, -1, Int.MIN_VALUE)
        atlas["/main/game"] = RouteMeta.build(RouteType.ACTIVITY, GameActivity::class.java, "/main/game", "main", null, -1, Int.MIN_VALUE)
    }
}
