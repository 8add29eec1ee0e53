package gsdk.impl.compliance.agegate

/**
 * The age gate windows; value is the window type the server and the stored status use (the
 * entry windows 1-3) or a window of the gate's own (not satisfied, network error).
 */
enum class GateWindowType(val value: Int) {
    DateSelect(1),
    AgeConfirm(2),
    YearSelect(3),
    NotSatisfy(10),
    Network(11)
}
