/*
 * Adds nothing to WebPageActivity; all behavior comes from that base.
 */
package com.welnozo.activity

import app.web.WebPageActivity

class StrategyWebActivity : WebPageActivity() {
}
