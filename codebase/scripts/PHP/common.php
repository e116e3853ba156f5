<?php
// Shared by the scripts and the page tops: the store that the components write on publish
// (securesite.xml, beside the scripts), the checks of the posted fields and the database.

// A component's entry in the store, by name and/or id; null when there is none.
function pv_entry($name, $id = null) {
    static $store = null;
    if ($store === null) {
        $store = simplexml_load_file(__DIR__ . '/securesite.xml');
    }
    foreach ($store->Component as $entry) {
        if (($name === null || (string) $entry['name'] === $name) && ($id === null || (string) $entry['id'] === $id)) {
            return $entry;
        }
    }
    return null;
}

// The entry of the component of that name whose form was posted.
function pv_posted_entry($name) {
    $entry = pv_entry($name, isset($_POST['componentid']) ? (string) $_POST['componentid'] : '');
    if ($entry === null) {
        header('HTTP/1.0 400 Bad Request');
        exit('Unknown form.');
    }
    return $entry;
}

// Goes to a page of the store: its location is relative to the form's page, one folder up.
function pv_go($page, $query = '') {
    header('Location: ../' . preg_replace('#^\./#', '', $page) . $query);
    exit;
}

// Success: the next page, or back to the form's page when none is set.
function pv_done($entry) {
    pv_go((string) $entry->nextpage != '' ? $entry->nextpage : $entry->currentpage);
}

// Goes back to the form's page with the messages by field name, when there are any.
function pv_report($entry, $errors) {
    if ($errors) {
        $_SESSION['pv_errors'][(string) $entry['id']] = $errors;
        pv_go($entry->currentpage);
    }
}

// Checks each posted field against its active error events: the first that fails gives its
// message. "match" compares with the field before it (the new password typed again).
function pv_check($entry) {
    $errors = array();
    $previous = null;
    foreach ($entry->field as $field) {
        $name = (string) $field->name;
        $file = isset($_FILES[$name]) && $_FILES[$name]['error'] != UPLOAD_ERR_NO_FILE ? $_FILES[$name] : null;
        $value = $file ? $file['name'] : (isset($_POST[$name]) ? $_POST[$name] : '');
        foreach ($field->errorevent as $event) {
            if ((string) $event->active != 'true') {
                continue;
            }
            switch ((string) $event->errorname) {
                case 'required': $failed = is_array($value) ? !$value : trim($value) === ''; break;
                case 'minlength': $failed = strlen($value) < (int) $event->minimumlength; break;
                case 'maxlength': $failed = strlen($value) > (int) $event->maximumlength; break;
                case 'match': $failed = $value !== $previous; break;
                case 'maxelements': $failed = is_array($value) && count($value) > (int) $event->maximumelements; break;
                case 'extensions':
                    $failed = $value !== '' && !in_array(strtolower(pathinfo($value, PATHINFO_EXTENSION)),
                        explode('|', strtolower($event->fileextension)));
                    break;
                case 'maxsize': $failed = $file && $file['size'] > 1024 * (int) $event->maximumsize; break;
                default: $failed = false;
            }
            if ($failed) {
                $errors[$name] = (string) $event->message;
                break;
            }
        }
        $previous = $value;
    }
    return $errors;
}

// The database: the CSV file named by dbpath, beside the scripts when the path is relative.
function pv_db($entry) {
    $path = (string) $entry->dbpath;
    return preg_match('#^(/|\\\\|[A-Za-z]:)#', $path) ? $path : __DIR__ . '/' . $path;
}

// The users of the database, each by its first row's column names.
function pv_users($entry) {
    $users = array();
    if (($file = @fopen(pv_db($entry), 'r')) !== false) {
        $columns = fgetcsv($file);
        while (($row = fgetcsv($file)) !== false) {
            $users[] = array_combine($columns, $row);
        }
        fclose($file);
    }
    return $users;
}

// Writes the users back, the columns of the first one as the first row.
function pv_save_users($entry, $users) {
    $file = fopen(pv_db($entry), 'w');
    $columns = array_keys($users[0]);
    fputcsv($file, $columns);
    foreach ($users as $user) {
        $row = array();
        foreach ($columns as $column) {
            $row[] = isset($user[$column]) ? $user[$column] : '';
        }
        fputcsv($file, $row);
    }
    fclose($file);
}

// A page top: a refused visitor goes to the component's access-denied page, else gets a 403.
function pv_refuse($name, $id) {
    $entry = pv_entry($name, $id);
    if ($entry !== null && (string) $entry->accessdeniedpage != '') {
        header('Location: ' . $entry->accessdeniedpage . '?denied=1');
    } else {
        header('HTTP/1.0 403 Forbidden');
        echo 'Access denied.';
    }
    exit;
}

// The admin page: the users of the database; one that waits gets a button that validates it.
function pv_user_list($id, $directory) {
    echo '<table><tr><th>User</th><th>E-mail</th><th>Validated</th></tr>';
    foreach (pv_users(pv_entry('admin', $id)) as $user) {
        echo '<tr><td>', htmlspecialchars($user['username']), '</td><td>', htmlspecialchars($user['email']), '</td><td>';
        if ($user['ValidationFlag'] == '1') {
            echo 'yes';
        } else {
            echo "no <form method='POST' action='", $directory, "scripts/validate.php'>",
                "<input type='hidden' name='componentid' value='", htmlspecialchars($id), "'>",
                "<input type='hidden' name='username' value='", htmlspecialchars($user['username']), "'>",
                "<input type='submit' value='Validate'></form>";
        }
        echo '</td></tr>';
    }
    echo '</table>';
}

// Sends a mail through the SMTP server named by smtpip (host, or host:port), from adminemail.
function pv_mail($entry, $to, $subject, $body) {
    $server = explode(':', (string) $entry->smtpip);
    $smtp = @fsockopen($server[0], isset($server[1]) ? (int) $server[1] : 25, $errno, $error, 10);
    if (!$smtp) {
        return false;
    }
    $from = (string) $entry->adminemail;
    $to = str_replace(array("\r", "\n"), '', $to);
    $body = preg_replace(array('/\r?\n/', '/^\./m'), array("\r\n", '..'), $body);
    $commands = array(null, 'HELO localhost', "MAIL FROM:<$from>", "RCPT TO:<$to>", 'DATA',
        "From: $from\r\nTo: $to\r\nSubject: $subject\r\n\r\n$body\r\n.", 'QUIT');
    $ok = true;
    foreach ($commands as $command) {
        if ($command !== null) {
            fwrite($smtp, $command . "\r\n");
        }
        // A reply ends with the line whose code is followed by a space; 2xx and 3xx go on.
        do {
            $reply = (string) fgets($smtp);
        } while (substr($reply, 3, 1) == '-');
        $ok = $ok && preg_match('/^[23]/', $reply);
    }
    fclose($smtp);
    return $ok;
}
