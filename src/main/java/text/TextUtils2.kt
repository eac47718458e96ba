package text

/** The UiText builders and resolvers under the name the list, timeline and paywall screens use. */
typealias TextUtils2 = app.ui.TextResources
