// Stand-in for Baichuan's trade result (never produced here: no trade can succeed in this build).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
