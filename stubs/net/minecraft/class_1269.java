// Stand-in for the game's interaction result; field_5814 is the failure.
package net.minecraft;

public enum class_1269 {
    SUCCESS, field_5814
}
