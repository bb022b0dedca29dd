package cn.evledex.android.calendar.verify.ui;
