package app.log

public object AppLog {
    @JvmField
    public var tag: String? = null
}
