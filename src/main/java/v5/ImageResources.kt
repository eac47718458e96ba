package v5

/** The UiText builders and resolvers under the name the bulk, showcase, paywall and editor screens use. */
typealias ImageResources = app.ui.TextResources
