// Stand-in for DocumentView (not served), a view of justified text: here a plain TextView that shows its text.
package com.bluejamesbond.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class DocumentView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
