/*
 * Overlays the current frame of a skill's effect animation on a role. It shows a target-side frame
 * while the role is being attacked and a doer-side frame while it casts a skill. Both images sit
 * in one Box anchored top-start, so when both states hold they are stacked with the doer frame
 * drawn on top.
 */
package com.quasanor.composed.screen.arena

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.quasanor.composed.model.action.ActionState
import com.quasanor.composed.model.action.ActionStateType
import com.quasanor.composed.model.skill.getImageResourceDrawable
import com.quasanor.composed.ui.theme.imageHuge

@Composable
fun RoleStatusGif(actionState: ActionState, targetFrame: Int, doerFrame: Int) {
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        if (actionState.isState(ActionStateType.BeingAttack)) {
            // The skill or its effect may be absent, and in that case nothing is drawn for this
            // state.
            if (actionState.skill?.skillEffect != null) {
                // canDoTargetEffect decides whether this frame index has an image. The frame
                // counter itself comes from the caller.
                if (actionState.skill.skillEffect.canDoTargetEffect(targetFrame)) {
                    // The drawable is found by combining the effect's targetImagePre with the
                    // frame number, so each frame index maps to its own resource.
                    Image(
                        painter = painterResource(getImageResourceDrawable(actionState.skill.skillEffect.targetImagePre + targetFrame)),
                        contentDescription = "", modifier = Modifier.size(imageHuge)
                    )
                }
            }
        }

        if (actionState.isState(ActionStateType.DoSkill)) {
            if (actionState.skill?.skillEffect != null) {
                // This mirrors the target branch, using doerFrame and doerImagePre instead.
                if (actionState.skill.skillEffect.canDoDoerEffect(doerFrame)) {
                    Image(
                        painter = painterResource(getImageResourceDrawable(actionState.skill.skillEffect.doerImagePre + doerFrame)),
                        contentDescription = "", modifier = Modifier.size(imageHuge)
                    )
                }
            }
        }
    }
}
