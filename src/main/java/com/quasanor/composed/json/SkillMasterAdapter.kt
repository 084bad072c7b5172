/*
 * Reads a SkillMaster from a JSON string in one of two layouts: the SkillHolder layout, with
 * regular and holy-weapon skills, or a plain skill list. It always writes the SkillHolder layout.
 */
package com.quasanor.composed.json

import com.quasanor.composed.model.identifier.NoneRoleIdentifier
import com.quasanor.composed.model.skill.DefaultSkillMaster
import com.quasanor.composed.model.skill.Skill
import com.quasanor.composed.model.skill.SkillHolder
import com.quasanor.composed.model.skill.SkillMaster
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types

class SkillMasterAdapter {

    private val type by lazy {
        Types.newParameterizedType(MutableList::class.java, Skill::class.java)
    }

    /**
     * Used only by the plain-list fallback in fromJson. It is lazy so it does not re-enter
     * MoshiInstance's initializer.
     */
    private val listAdapter: JsonAdapter<MutableList<Skill>> by lazy {
        MoshiInstance.instance.adapter(type)
    }

    @FromJson
    fun fromJson(jsonString: String): SkillMaster {
        return DefaultSkillMaster().apply {
            // Any Throwable from the SkillHolder parse sends control to the plain-list parse, for
            // example an array where an object is expected. An exception from that second parse is
            // not caught.
            try {
                // A null result leaves the new DefaultSkillMaster untouched.
                MoshiInstance.instance.adapter(SkillHolder::class.java).fromJson(jsonString)?.let { holder ->
                    skills = holder.skillList
                    for (skill in holder.skillHolyWeapon) {
                        // Holy-weapon skills are restored through equipHolyWeapon with
                        // NoneRoleIdentifier rather than assigned directly.
                        equipHolyWeapon(skill, NoneRoleIdentifier)
                    }
                }
            } catch (throwable: Throwable) {
                // Fall back to the older format: a plain list of skills
                listAdapter.fromJson(jsonString)?.let { list ->
                    skills = list
                }
            }
        }
    }

    @ToJson
    fun toJson(skillMaster: SkillMaster): String {
        return MoshiInstance.instance.adapter(SkillHolder::class.java)
            .toJson(skillMaster.toSkillHolder())
    }
}
