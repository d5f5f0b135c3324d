// Stand-in for the maker's player SDK's stream analysis data (LCSDK data, outside code, not served): the outcomes of pulling a stream that the app reports to a play window.
package com.lc.lcsdk.Data;

public class AnalysisData {
    public enum PullStreamResult {
        timeout
    }
}
