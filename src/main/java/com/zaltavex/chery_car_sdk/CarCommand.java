/*
 * Package-private set of remote vehicle command names, most of them pairs of on/off or open/close
 * actions. lockOffBoot and ac appear among the constants but not in the description list above
 * them.
 */
package com.zaltavex.chery_car_sdk;

enum CarCommand {
    //远程引擎开启/关闭:engineOn/engineOff
    //远程车门解锁/锁车:lockOn/lockOff
    //远程后备箱解锁/锁上:trunkLockOn/trunkLockOff
    //远程鸣笛闪灯寻车:findCar
    //远程防盗报警开启/关闭:burglarAlarmOn/burglarAlarmOff
    //远程尾门开启/关闭:tailgateOpen/tailgateClose
    //远程车窗开启/关闭:windowsOpen/windowsClose
    //远程车窗通风:windowsVentilate
    //远程发动机舱盖开启/关闭:scuttleOpen/scuttleClose
    //远程天窗控制:scuttleUp


    engineOn,
    engineOff,
    lockOn,
    lockOff,
    lockOffBoot,
    scuttleOpen,
    scuttleClose,
    scuttleUp,
    windowsOpen,
    windowsClose,
    windowsVentilate,
    tailgateOpen,
    tailgateClose,
    burglarAlarmOn,
    burglarAlarmOff,
    findCar,
    trunkLockOn,
    trunkLockOff,
    ac,
}
