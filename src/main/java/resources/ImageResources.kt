package resources

/** The UiText builders and resolvers under the name the account and unplanned screens use. */
typealias ImageResources = app.ui.TextResources
