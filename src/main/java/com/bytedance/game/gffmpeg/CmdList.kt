/*
 * Holds a command line as a list of arguments, built by splitting a string or by chained appends.
 */
package com.bytedance.game.gffmpeg

import java.util.ArrayList

class CmdList : ArrayList<String> {

    constructor() : super()
    constructor(cmd: String) : super() {
        // Splits on single spaces, so "a  b" yields "a", an empty string, and "b".
        this.addAll(cmd.split(Regex(" ")))
    }

    fun append(cmd: String): CmdList {
        this.add(cmd)
        return this
    }

    override fun toString(): String {
        val result = StringBuilder()
        for (cmd in this) {
            // Each argument gets a leading space, so the result starts with a space.
            result.append(" ").append(cmd)
        }
        return result.toString()
    }

}
