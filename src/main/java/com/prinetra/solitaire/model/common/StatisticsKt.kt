package com.prinetra.solitaire.model.common
