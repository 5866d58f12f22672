package com.garmevex.model;

public enum MatchState {
    WAITING,    // L'arena è in attesa
    STARTING,   // Il conto alla rovescia è in corso
    PLAYING,    // Il gioco è ufficialmente iniziato
    ENDING      // La partita è finita e l'arena si sta ripristinando
}
