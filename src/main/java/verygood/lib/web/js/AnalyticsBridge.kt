package verygood.lib.web.js

/**
 * The page's "AnalyticsBridge" JavaScript interface.
 */
class AnalyticsBridge
