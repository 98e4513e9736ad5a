package ci.smile.sde_mobile.views

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A plain AppCompatTextView; JvmOverloads generates the context-only and context-plus-attributes
 * constructors that inflation uses.
 */
class FontAwesomeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatTextView(context, attrs)
