package com.zenrarex.xk.main;

public class xkDefine {
}
