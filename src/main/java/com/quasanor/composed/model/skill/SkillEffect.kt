package com.quasanor.composed.model.skill

/**
 * Frame animation of a skill: drawable prefix + frame number, for the caster and for the target.
 */
data class SkillEffect(
    val doerImagePre: String,
    val doerImageCount: Int,
    val targetImagePre: String,
    val targetImageCount: Int,
) {
    fun canDoDoerEffect(frame: Int) = frame < doerImageCount

    fun canDoTargetEffect(frame: Int) = frame < targetImageCount
}
