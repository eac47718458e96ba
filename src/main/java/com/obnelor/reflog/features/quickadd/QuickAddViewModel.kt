package com.obnelor.reflog.features.quickadd
