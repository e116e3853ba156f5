<?php
// Ends the session and goes back to the form's page.
session_start();
session_destroy();
header('Location: ' . $_SERVER['HTTP_REFERER']);
