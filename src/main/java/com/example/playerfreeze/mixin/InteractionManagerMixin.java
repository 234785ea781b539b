/*
 * Injects at the start of two methods of class_3225 and cancels them while PlayerFreezeMod reports
 * the game frozen. Supplying a return value skips the original body. When the game is not frozen,
 * both hooks return and the methods run unchanged.
 */
package com.example.playerfreeze.mixin;

import com.example.playerfreeze.PlayerFreezeMod;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3225.class)
public class InteractionManagerMixin {

    @Inject(method = "interactBlock", at = @At("HEAD"), cancellable = true)
    public void onInteractBlock(class_3222 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {
        // Prevent right-click activation when game is frozen
        if (PlayerFreezeMod.isGameFrozen()) {
            // Setting the return value on this cancellable callback skips interactBlock and yields
            // class_1269.field_5814 instead.
            cir.setReturnValue(class_1269.field_5814);
        }
    }
    
    @Inject(method = "tryBreakBlock", at = @At("HEAD"), cancellable = true)
    public void onTryBreakBlock(CallbackInfoReturnable<Boolean> cir) {
        // Prevent block breaking when game is frozen
        if (PlayerFreezeMod.isGameFrozen()) {
            // Returning false makes tryBreakBlock report that nothing was broken, and its body
            // never runs.
            cir.setReturnValue(false);
        }
    }
}
