package cn.evledex.android.calendar;

public final class R {}
