package ranges

import java.time.ZonedDateTime

/** A span of instants, both ends included, as the timeline's range filters take it. */
typealias TimeRange = ClosedRange<ZonedDateTime>
