/*
 * Labels the big and little CPU core kinds with ids 1 and 2, which CpuTurbo.bindCpuCore passes to
 * native code.
 */
package com.bytedance.gamerecord.game_turbo;

public enum CoreType {
    BIG(1), //大核
    LITTLE(2) //小核
    ;

    int coreId;

    CoreType(int coreId) {
        this.coreId = coreId;
    }
}
