package com.jieli.jl_rcsp.model.base;

/** Stand-in for the JieLi RCSP library's command response. */
public class CommonResponse {
}
