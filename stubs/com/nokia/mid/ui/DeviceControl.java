package com.nokia.mid.ui;

/**
 * Stand-in for Nokia UI's DeviceControl, the phone's backlight: keeps the level it is given.
 */
public class DeviceControl
{
	public static int lightLevel;

	public static void setLights(int num, int level)
	{
		lightLevel = level;
		System.out.println("DeviceControl: lights " + num + " at " + level);
	}
}
